/*
 * Handles the reply to the device setup request. It logs the status parsed from the JSON, then
 * starts an update request whether or not parsing succeeded, and always returns false to the
 * request.
 */
package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.util.network.ApiRequest;

import org.json.JSONObject;

class CheckinCallback implements ApiRequest.ResponseChecker {
    final CheckinManager manager;

    CheckinCallback(CheckinManager checkinManager) {
    	manager = checkinManager;
    }
    
    @Override
    public boolean check(String data) {
		try {
			JSONObject result = new JSONObject(data);
			// A missing status ends in the catch below. A status that is present but not numeric
			// falls back to 1.
			int doSetup = MiscUtils.parseIntOrDefault(result.get("status").toString(), 1);
			Log.w("CheckinManager", "doSetup=" + doSetup);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try block, so even a malformed reply still leads to the update
		// check.
		UpdateManager updateManager = new UpdateManager(manager.activity);
		updateManager.requestUpdate();

    	return false;
    }
}
