/*
 * Handles the positive button of the download dialog: it logs a "yes" event and saves state 1, so
 * later checkAndInstall calls download without asking again, then starts the download.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.content.DialogInterface;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;

class DownloadYesListener implements DialogInterface.OnClickListener {
	final VitamioManager manager;

	DownloadYesListener(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Analytics.getInstance().track("vitamio_click", "type", "yes");
		RunTime.Set("vitamio", 1);

		this.manager.startDownload();

		dialog.dismiss();
	}
}
