/*
 * A dialog button listener for the download dialog. It dismisses the dialog and sets the
 * UpdateManager's cancelled flag, which the download loop checks after each chunk so it can stop.
 */
package com.lanreza.vmplayer.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelClickListener(UpdateManager updateManager) {
		manager = updateManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.cancelled = true;
	}
}
