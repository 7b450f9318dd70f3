/*
 * Reports whether the phone is ringing or in a call: any call state other than idle counts. A null
 * context or missing telephony service throws inside the try and gives false.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    public static boolean isInCall(Context context) {
        boolean isInCall = false;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneState = tm.getCallState();
            isInCall = (phoneState != TelephonyManager.CALL_STATE_IDLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isInCall;
    }

}
