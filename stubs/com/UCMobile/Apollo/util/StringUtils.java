package com.UCMobile.Apollo.util;

import java.util.Locale;

/**
 * Stand-in for the Apollo player SDK's StringUtils (com.UCMobile.Apollo.util.StringUtils): time
 * text for player controls.
 */
public class StringUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Negative values count as 0.
     * Example: 83000 gives "01:23", 3723000 gives "1:02:03".
     */
    public static String generateTime(long time) {
        if (time < 0) {
            time = 0;
        }
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
