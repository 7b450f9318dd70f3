/*
 * Handles the negative button of the library download dialog by recording a "no" analytics event
 * and closing the dialog, leaving the saved download state unchanged.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.content.DialogInterface;

import com.lanreza.vmplayer.util.Analytics;

class DownloadNoListener implements DialogInterface.OnClickListener {
	final VitamioManager manager;

	DownloadNoListener(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Analytics.getInstance().track("vitamio_click", "type", "no");

		dialog.dismiss();
	}
}
