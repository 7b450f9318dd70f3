/*
 * Runs refreshMusicInfo on this handler's thread when message 1 arrives; any other message code is
 * ignored.
 */
package com.lanreza.vmplayer.ui.module.main.screenlock;

import android.os.Handler;
import android.os.Message;

class LockRefreshHandler extends Handler {
	
	final MusicScreenLockActivity activity;

	LockRefreshHandler(MusicScreenLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.refreshMusicInfo();
			break;
		}
	}
}
