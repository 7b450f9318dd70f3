/*
 * Picks a battery icon for the video player's on-screen controller from each battery-changed
 * broadcast. The charge is scaled to a percentage and mapped to one of four drawables. The icon is
 * handed to the activity's controllerView only when that view exists.
 */
package com.lanreza.vmplayer.util.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.prinetor.R;

class BatteryReceiver extends BroadcastReceiver {
    final PlayerActivity activity;
    
    BatteryReceiver(PlayerActivity activity) {
        this.activity = activity;
    }
    
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Normalises to 0–100 against the reported scale; for example, level 30 with scale 60
            // gives 30 * 100 / 60 = 50.
            int percent = level * 100 / scale;
            int icon = R.drawable.video_player_battery_100;
            // Either labelled break lands just past both blocks, so the bands are: below 25 gives
            // the 25 icon, 25–49 the 50 icon, 50–74 the 75 icon, and 75 or more keeps the 100
            // default; 60 percent picks the 75 icon.
            chooseIcon:
            {
                aboveQuarter:
                {
                    if (percent >= 25) {
                        if (percent < 50) {
                            icon = R.drawable.video_player_battery_50;
                            break aboveQuarter;
                        }
                        if (percent < 75) {
                            icon = R.drawable.video_player_battery_75;
                            break aboveQuarter;
                        }
                    } else {
                        icon = R.drawable.video_player_battery_25;
                        break chooseIcon;
                    }
                }
            }
            // The broadcast can arrive before the controller view is created, so the icon is
            // dropped until then.
            if (activity.controllerView != null) {
                activity.controllerView.setBatteryIcon(icon);
            }
        
        }
    }
}
