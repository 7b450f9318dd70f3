/*
 * Reads the battery charge as a percentage without keeping any receiver registered.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

    /**
     * Battery charge from 0 to 100, read from the sticky ACTION_BATTERY_CHANGED broadcast. 0 when
     * it is not available.
     */
    public static float getBatteryLevel(Context context) {
        float batteryLevel = 0f;

        try {
            // With a null receiver, registerReceiver only returns the last sticky battery
            // broadcast and registers nothing.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // A missing extra reads as -1 and a zero scale would divide by zero, so both cases
                // keep 0. Example: level 45 with scale 50 gives 90.
                if (level >= 0 && scale > 0) {
                    batteryLevel = level * 100f / scale;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return batteryLevel;
    }
}
