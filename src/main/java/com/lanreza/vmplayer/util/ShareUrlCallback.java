/*
 * Handles a share-URL response. It dismisses the progress dialog and, if the JSON has status "1"
 * and a non-empty url, stores that URL on the owner. Sharing goes on whatever the outcome: target
 * "system" uses the chooser, and any other target shares by target. The previous URL is kept when
 * the response is empty, unparsable or lacks a URL.
 */
package com.lanreza.vmplayer.util;

import android.app.ProgressDialog;

import com.lanreza.vmplayer.util.network.ApiRequest;

import org.json.JSONObject;

class ShareUrlCallback implements ApiRequest.ResponseChecker {
	ShareUrlCallback(ShareHelper owner, ProgressDialog progressDialog, String shareTarget) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.shareTarget = shareTarget;
	}

	final String shareTarget;
	
	final ProgressDialog progressDialog;
	
	final ShareHelper owner;
	
	@Override
	public boolean check(String data) {
		try {
			progressDialog.dismiss();
			if (data != null && !data.equals("")) {
				String status = new JSONObject(data).optString("status");
				if (status != null && status.equals("1")) {
					String url = new JSONObject(data).optString("url");
					if (!url.equals("")) {
						owner.shareUrl = url;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (shareTarget != null && shareTarget.equals("system")) {
			owner.shareWithChooser();
		} else {
			owner.shareByTarget();
		}
		// Always false, whatever the data.
		return false;
	}

}
