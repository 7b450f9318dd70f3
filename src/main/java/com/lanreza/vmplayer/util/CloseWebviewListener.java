/*
 * Click listener that finishes the ShareWebviewActivity given at construction, from whatever view
 * it is attached to.
 */
package com.lanreza.vmplayer.util;

import android.view.View;

class CloseWebviewListener implements View.OnClickListener {
	CloseWebviewListener(ShareWebviewActivity activity) {
		this.activity = activity;
	}
	
	final ShareWebviewActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
