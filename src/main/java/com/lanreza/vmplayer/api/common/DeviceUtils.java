/*
 * Device checks for callers. The isSdkBeforeN methods compare the running API level with the
 * version code of level N. getDeviceId returns an id that stays the same on this install, falling
 * back to a stored random UUID.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS_NAME = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    public static boolean isSdkBefore10() {
        // GINGERBREAD_MR1 is API 10. Each sibling uses the code for its own number (HONEYCOMB 11,
        // JELLY_BEAN 16, KITKAT 19, M 23), and each is true only below that level.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean isSdkBefore11() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSdkBefore16() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isSdkBefore19() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSdkBefore23() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * The same id on every run: the system ANDROID_ID, or else a random id made once and kept in
     * the app's preferences. Null for a null context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }

        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty ANDROID_ID is treated like a missing one.
        if (deviceId == null || deviceId.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_ID, null);
            // The UUID is made only when none is stored, so later calls return the same one.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is on disk before this method returns.
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
            }
        }

        return deviceId;
    }
}
