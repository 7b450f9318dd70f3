package com.lanreza.vmplayer.api.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean result = false;
        if (context != null && packageName != null) {
            try {
                // getPackageInfo throws for an unknown package, and the empty catch turns that
                // into false.
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                if (pi != null) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return MarketUtils.isAppInstalled(context, "com.android.vending");
    }

    public static boolean openInMarket(Context context, String packageName) {
        boolean result = false;

        if (context != null && packageName != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean openMarketDetails(Context context, String packageName, boolean tryAlternative) {
        boolean result = false;
        if (context != null && packageName != null) {
            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // Lists every activity able to handle the market URI. Only one whose package is
                // com.android.vending is launched explicitly.
                List < ResolveInfo > matches = context.getPackageManager().queryIntentActivities(goToMarket, 0);
                boolean success = false;

                for (ResolveInfo info : matches) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        final ActivityInfo activity = info.activityInfo;
                        final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);

                        // Setting the component pins the launch to that store activity even when
                        // other handlers exist. NEW_TASK lets the start work from a non-Activity
                        // context.
                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        goToMarket.setComponent(componentName);

                        context.startActivity(goToMarket);
                        success = true;
                        break;
                    }
                }

                // With no store match and tryAlternative set, the web details page is opened
                // instead. With tryAlternative unset, nothing is launched.
                if (!success && tryAlternative) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // True only means nothing threw. With no store match and tryAlternative false, it
                // still returns true although no activity started.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
