/*
 * When message 1 arrives, hides the controller's content panel, unless it is already hidden or the
 * user is dragging the seek bar.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
	
	final OnlineVideoController owner;

	ControllerHandler(OnlineVideoController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		if (owner.isControlsVisible() && ! owner.isSeeking()) {
			owner.hideControls();
		}
	}
}
