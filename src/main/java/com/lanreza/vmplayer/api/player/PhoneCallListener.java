package com.lanreza.vmplayer.api.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the player service whether the phone is idle or busy (ringing or in a call).
 */
class PhoneCallListener extends PhoneStateListener 
{
	final PlayerService service;
	
	PhoneCallListener(PlayerService service){
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) 
    {
	   // CALL_STATE_OFFHOOK (an outgoing or answered call) pauses as ringing does.
	   switch (state) // CallState
       {
           case TelephonyManager.CALL_STATE_IDLE:
        	   this.service.setPhoneIdle(true);
               break;
           case TelephonyManager.CALL_STATE_OFFHOOK:
           case TelephonyManager.CALL_STATE_RINGING:
        	   this.service.setPhoneIdle(false);
               break;
       }
    }	
}
