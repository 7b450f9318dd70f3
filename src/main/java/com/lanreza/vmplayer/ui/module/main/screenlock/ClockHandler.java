package com.lanreza.vmplayer.ui.module.main.screenlock;

import android.os.Handler;
import android.os.Message;

/**
 * Updates the clock and reposts itself every 1000 ms. The loop stops once the screen is off and
 * restarts on the next screen-on or user-present event; a tick drops other pending ticks, so two
 * starts still make one loop.
 */
class ClockHandler extends Handler {

	final MusicScreenLockActivity activity;

	ClockHandler(MusicScreenLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.powerManager.isScreenOn()) {
			activity.updateClock();
			activity.clockHandler.removeMessages(1);
			activity.clockHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
}
