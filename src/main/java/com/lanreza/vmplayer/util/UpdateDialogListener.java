/*
 * Listens to the update prompt. Accepting sends the user to the store, to a blocking download or
 * to a notification download. Declining a forced update records the rejection and ends the
 * process, while declining an optional one only closes the dialog.
 */
package com.lanreza.vmplayer.util;

import android.os.Process;

class UpdateDialogListener implements MessageDialog.Listener {
	final UpdateManager manager;

	UpdateDialogListener(UpdateManager updateManager) {
		manager = updateManager;
	}

	@Override
	public void onCancel(MessageDialog alert) {
		// Cancelling is handled as declining, so backing out of a forced prompt also ends the
		// process.
		onNegative(alert);
	}

	@Override
	public void onPositive(MessageDialog dialog) {
		dialog.dismiss();
		
        // The store route needs all three: gp_switch equal to "1", a non-empty gp_url, and the
        // store package installed. If any is missing, the APK is downloaded directly.
        if (manager.gpSwitch != null && manager.gpSwitch.equals("1") &&
        	manager.gpUrl != null && !manager.gpUrl.equals("") &&
        	AppUtils.isPlayStoreInstalled(manager.activity))
        {
        	manager.openStore();
        }
        else
        {
			// A forced update shows a non-cancelable progress dialog. An optional one downloads in
			// the background behind a notification.
			if (manager.forced) {
				manager.showDownloadDialog();
			} else {
				manager.startNotificationDownload();
			}
        }
	}

	@Override
	public void onNegative(MessageDialog dialog) {
		dialog.dismiss();
		
		if (manager.forced)
		{
			// The event is tracked before killProcess, which ends the process immediately.
			Analytics.getInstance().track("update_reject", "updatever", RunTime.Get("applastver"));
        	Process.killProcess(Process.myPid());
		}
	}
}
