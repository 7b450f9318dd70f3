/*
 * SMS share button handler: dismisses the dialog if present and sets the owner's share target code
 * to 3 before trackAndShare, so that call sees it. Then it logs the click.
 */
package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.view.View;

class SmsShareListener implements View.OnClickListener {
	SmsShareListener(ShareHelper owner, Dialog dialog, String from) {
		this.owner = owner;
		this.dialog = dialog;
		this.from = from;
	}

	final Dialog dialog;
	final String from;
	final ShareHelper owner;
	
	@Override
    public void onClick(View view) {
        if (dialog != null) dialog.dismiss();
		owner.shareTarget = 3;
		owner.trackAndShare("SMS", from);
        Analytics.getInstance().track("click_more_share_app_sms");
    }
	
}
