/*
 * Runs on the handler's thread. It maps the headset hook count sent by the receiver's timeout task
 * (1, 2 or 3) to the matching broadcast and ignores any other code.
 */
package com.lanreza.vmplayer.api.player;

import android.os.Handler;
import android.os.Message;

class MediaButtonHandler extends Handler {
	final MediaButtonEventReceiver receiver;

	MediaButtonHandler(MediaButtonEventReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			receiver.sendAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_ONCE");
			break;
		case 2:
			receiver.sendAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_TWICE");
			break;
		case 3:
			receiver.sendAction("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_THRICE");
			break;
		default:
			break;
		}
	}
}
