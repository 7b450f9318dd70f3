/*
 * Passes the raw update reply to UpdateManager.onResponse and always returns false to the request.
 */
package com.lanreza.vmplayer.util;

import com.lanreza.vmplayer.util.network.ApiRequest;

class UpdateResponseCallback implements ApiRequest.ResponseChecker {
	final UpdateManager manager;

	UpdateResponseCallback(UpdateManager updateManager) {
		manager = updateManager;
	}

	@Override
	public boolean check(String data) {
		manager.onResponse(data);
		return false;
	}
}
