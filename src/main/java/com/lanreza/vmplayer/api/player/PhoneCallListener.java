package com.lanreza.vmplayer.api.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the player service whether the phone is idle or ringing.
 */
class PhoneCallListener extends PhoneStateListener 
{
	final PlayerService service;
	
	PhoneCallListener(PlayerService player){
		this.service = player;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) 
    {
	   // CALL_STATE_OFFHOOK is not handled, so the flag set when ringing stays false through an
	   // answered call.
	   switch (state) // CallState
       {
           case TelephonyManager.CALL_STATE_IDLE:
        	   this.service.setPhoneIdle(true);
               break;
           case TelephonyManager.CALL_STATE_RINGING:
        	   this.service.setPhoneIdle(false);
               break;
       }
    }	
}
