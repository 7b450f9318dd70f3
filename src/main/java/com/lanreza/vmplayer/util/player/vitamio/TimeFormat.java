/*
 * Thin wrappers over AppUtils that keep the Vitamio controller's time formats in one place;
 * formatTime narrows the long milliseconds to int before delegating.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import com.lanreza.vmplayer.util.AppUtils;

/**
 * Time text for the Vitamio controller, in the same formats as the system player's controller.
 */
class TimeFormat {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 83000 gives "01:23".
     */
    static String formatTime(long ms) {
        return AppUtils.formatTime((int) ms);
    }

    /**
     * The wall clock as "HH:mm".
     */
    static String formatClock() {
        return AppUtils.currentTime();
    }
}
