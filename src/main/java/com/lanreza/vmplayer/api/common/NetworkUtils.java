/*
 * Reports connectivity through ConnectivityManager: whether any active network exists, and whether
 * Wi-Fi is connected or connecting. A null context or any thrown exception gives false.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // Only the presence of an active network is checked, not whether it is
                    // actually connected.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;

        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null answer means the device has no Wi-Fi network type and gives false. A
                // missing ConnectivityManager throws here and also ends as false.
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wifi != null) {
                    NetworkInfo.State wifiState = wifi.getState();
                    if (wifiState != null) {
                        // Connecting counts as connected.
                        if (wifiState == NetworkInfo.State.CONNECTED ||
                                wifiState == NetworkInfo.State.CONNECTING) {
                            isWifi = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isWifi;
    }
}
