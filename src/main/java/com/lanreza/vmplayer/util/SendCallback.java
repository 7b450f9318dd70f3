package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.util.network.ApiRequest;

class SendCallback implements ApiRequest.ResponseChecker {
    final EventBatch batch;
    final Analytics.AnalyticsUploader uploader;

    SendCallback(Analytics.AnalyticsUploader au, EventBatch b) {
    	uploader = au;
    	batch = b;
    }
    
    @Override
    public boolean check(String jo) {
    	uploader.request = null;
    	if (ApiRequest.checkStatus(jo))
		{
			Log.w("Analytics", "sendOK count=" + batch.size());
			batch.delete(uploader.logDir);
			
			synchronized (uploader.pendingBatches)
			{
				uploader.pendingBatches.remove(batch);
			}
			
			uploader.flushPending();
		}
   	 	else
   	 	{
   	 		Log.w("Analytics", "sendError=" + jo);
   	 	}

    	return false;
    }
}
