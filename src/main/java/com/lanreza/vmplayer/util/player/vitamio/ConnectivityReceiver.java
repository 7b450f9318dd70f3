/*
 * Passes connectivity broadcasts to VitamioManager.checkAndInstall with a null activity; the
 * intent's contents are ignored, so every broadcast it is registered for triggers the same check.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On every connectivity change, lets the manager pick up the codec work where its stored state
 * left it: a wanted download starts again once a network is back, a finished download gets
 * installed. With no activity, the offer dialog is not shown from here.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final VitamioManager manager;

	ConnectivityReceiver(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.manager.checkAndInstall(null);
	}
}
