/*
 * Takes the ApiRequest from msg.obj and calls saveResult on the Looper thread that ApiRequest's
 * static Handler is bound to, so cache writes happen there.
 */
package com.lanreza.vmplayer.util.network;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		ApiRequest request = (ApiRequest) msg.obj;
		request.saveResult();
	}
}
