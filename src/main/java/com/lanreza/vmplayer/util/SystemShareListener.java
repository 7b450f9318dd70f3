/*
 * System share button handler: dismisses the dialog if present and calls trackAndShare with
 * "system". Unlike the other share buttons, it leaves the owner's share target code as it was.
 * Then it logs the click.
 */
package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.view.View;

class SystemShareListener implements View.OnClickListener {
	SystemShareListener(ShareHelper owner, Dialog dialog, String from) {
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
		owner.trackAndShare("system", from);
        Analytics.getInstance().track("click_more_share_app_system");
    }
}
