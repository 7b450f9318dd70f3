package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.view.View;

class SmsShareListener implements View.OnClickListener {
	SmsShareListener(ShareHelper owner, Dialog dialog2, String url2) {
		this.owner = owner;
		dialog = dialog2;
		message = url2;
	}

	final Dialog dialog;
	final String message;
	final ShareHelper owner;
	
	@Override
    public void onClick(View view) {
        // Closes the picker, sets shareTarget to 3 before trackAndShare runs, then logs the SMS
        // click.
        if (dialog != null) dialog.dismiss();
		owner.shareTarget = 3;
		owner.trackAndShare("SMS", message);
        Analytics.getInstance().track("click_more_share_app_sms");
    }
	
}
