/*
 * Forwards telephony call-state changes to the player activity: idle calls handleCallState(true),
 * ringing calls handleCallState(false), and any other state, such as off-hook, is ignored.
 */
package com.lanreza.vmplayer.util.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

	final PlayerActivity activity;
	
	CallStateListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			activity.handleCallState(true);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			activity.handleCallState(false);
			break;
		}
	}
}
