package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.view.View;

class WhatsAppShareListener implements View.OnClickListener {
	WhatsAppShareListener(ShareHelper owner, Dialog dialog2, String url2) {
		this.owner = owner;
		dialog = dialog2;
		message = url2;
	}

	final Dialog dialog;
	final String message;
	final ShareHelper owner;
	
	@Override
    public void onClick(View view) {
        // Closes the picker, sets shareTarget to 1 before trackAndShare runs, then logs the
        // WhatsApp click.
        if (dialog != null) dialog.dismiss();
		owner.shareTarget = 1;
		owner.trackAndShare("WhatsApp", message);
        Analytics.getInstance().track("click_more_share_app_whatsapp");
    }
}
