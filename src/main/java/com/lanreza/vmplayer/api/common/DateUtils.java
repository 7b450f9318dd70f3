/*
 * Formats a millisecond timestamp, or the current time, with a SimpleDateFormat pattern built
 * fresh on each call, so the default locale and time zone apply.
 */
package com.lanreza.vmplayer.api.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(long msec, String dateFormat) {
        String result = null;
        try {
            // A null or invalid pattern throws here. The exception is caught and printed, and the
            // method returns null.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            result = formatter.format(new Date(msec));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatCurrentDate(String dateFormat) {
        String result = null;
        try {
            // Same failure rule as formatDate: a bad pattern gives null.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            result = formatter.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
