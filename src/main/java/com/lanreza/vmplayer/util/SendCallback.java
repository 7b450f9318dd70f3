/*
 * Handles the server reply for one uploaded analytics batch. On a good status it deletes the batch
 * file, removes the batch from the uploader's pending list, and asks the uploader to send the next
 * batch. On a bad status it only logs, so the batch and its file stay pending for a later flush.
 */
package com.lanreza.vmplayer.util;

import android.util.Log;

import com.lanreza.vmplayer.util.network.ApiRequest;

class SendCallback implements ApiRequest.ResponseChecker {
    final EventBatch batch;
    final Analytics.AnalyticsUploader uploader;

    SendCallback(Analytics.AnalyticsUploader uploader, EventBatch batch) {
    	this.uploader = uploader;
    	this.batch = batch;
    }
    
    @Override
    public boolean check(String response) {
    	// Cleared whatever the outcome, before the status check, so the uploader sees no request
    	// in flight.
    	uploader.request = null;
    	if (ApiRequest.checkStatus(response))
		{
			Log.w("Analytics", "sendOK count=" + batch.size());
			batch.delete(uploader.logDir);
			
			// The pending list is shared with the uploader, so removal happens under its lock.
			synchronized (uploader.pendingBatches)
			{
				uploader.pendingBatches.remove(batch);
			}
			
			uploader.flushPending();
		}
   	 	else
   	 	{
   	 		Log.w("Analytics", "sendError=" + response);
   	 	}

    	return false;
    }
}
