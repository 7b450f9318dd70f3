/*
 * Calls the fragment's refreshData on this handler's thread when message 1 arrives;
 * MineDataListener posts that message, and other codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	
	final MineFragment fragment;
	
	RefreshHandler(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshData();
			break;
		}
	}
}
