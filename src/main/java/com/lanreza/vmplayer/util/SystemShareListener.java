package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.view.View;

class SystemShareListener implements View.OnClickListener {
	SystemShareListener(ShareHelper owner, Dialog dialog2, String url2) {
		this.owner = owner;
		dialog = dialog2;
		message = url2;
	}

	final Dialog dialog;
	final String message;
	final ShareHelper owner;
	
	@Override
    public void onClick(View view) {
        // Unlike the other share listeners, this one leaves shareTarget unchanged and passes
        // "system".
        if (dialog != null) dialog.dismiss();
		owner.trackAndShare("system", message);
        Analytics.getInstance().track("click_more_share_app_system");
    }
}
