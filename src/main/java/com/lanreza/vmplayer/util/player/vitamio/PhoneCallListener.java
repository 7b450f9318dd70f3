/*
 * Pauses playback and marks the service STATE_RINGING when a call rings or is answered; idle and
 * all other states are ignored.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener {
	final VPlayerService service;

	PhoneCallListener(VPlayerService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Only the two call states fall out of the switch; every other value returns early.
		switch (state) {
		default:
			return;
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
		}
		if (service.isPlaying()) {
			service.pause();
			service.setState(VPlayerService.STATE_RINGING);
		}
	}
}
