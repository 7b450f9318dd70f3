/*
 * Delivers queued messages to VitamioManager.handleMessage on the thread whose Looper the handler
 * was created on.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.os.Handler;
import android.os.Message;

class VitamioHandler extends Handler {
	final VitamioManager manager;

	VitamioHandler(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		this.manager.handleMessage(msg);
	}
}
