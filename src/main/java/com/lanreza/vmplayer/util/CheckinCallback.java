package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.util.network.ApiRequest;

import org.json.JSONObject;

class CheckinCallback implements ApiRequest.ResponseChecker {
    final CheckinManager manager;

    CheckinCallback(CheckinManager cm) {
    	manager = cm;
    }
    
    @Override
    public boolean check(String data) {
		try {
			JSONObject result = new JSONObject(data);
			int doSetup = MiscUtils.parseIntOrDefault(result.get("status").toString(), 1);
			Log.w("CheckinManager", "doSetup=" + doSetup);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateManager um = new UpdateManager(manager.activity);
		um.requestUpdate();

    	return false;
    }
}
