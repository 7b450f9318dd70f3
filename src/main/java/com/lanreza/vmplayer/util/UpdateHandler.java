/*
 * Receives numbered messages from DownloadThread and installApk and applies them to the owning
 * UpdateManager's UI: 1 for progress, 2 for finished, 4 for failure and 3 to end the process. The
 * forced flag chooses whether the progress dialog or the notification is updated. The no-argument
 * Handler constructor binds it to the looper of the thread that creates the UpdateManager.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prinetor.R;

class UpdateHandler extends Handler {
    final UpdateManager manager;

    UpdateHandler(UpdateManager updateManager) {
        manager = updateManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            	// progress was already written by the download thread before it sent message 1.
            	if (manager.forced)
            	{
            		manager.progressBar.setProgress(manager.progress);
            	}
            	else
            	{
			    	// The views are rebuilt from the layout, and the whole notification is posted
			    	// again under the same id, which replaces the one shown.
			    	manager.notification.contentView = new RemoteViews(manager.app.getPackageName(), R.layout.notification_app_update_download);
			    	manager.notification.contentView.setProgressBar(R.id.updateNotifyProgress, 100, manager.progress, false);
			    	manager.notification.contentView.setTextViewText(R.id.updateNotifyProgressTv, manager.progress + "%");
			        
			        manager.notificationManager.notify(manager.notificationId, manager.notification);
            	}
                break;
            case 2:
            	// Only the notification flow has a notification to remove. In the forced flow the
            	// download thread dismisses the dialog.
            	if (!manager.forced)
            		manager.notificationManager.cancel(manager.notificationId);
            	
				// installApk may post message 4 back to this handler if the signature check fails.
				manager.installApk();
                break;
            case 4:
            	if (manager.forced)
            	{
            		Toast.makeText(manager.activity, "Download failed", Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		manager.notification.contentView = new RemoteViews(manager.app.getPackageName(), R.layout.notification_app_update_download);
            		manager.notification.contentView.setProgressBar(R.id.updateNotifyProgress, 100, manager.progress, false);
            		// Keeps the last progress value on the bar and replaces the percentage with
            		// the failure text.
            		manager.notification.contentView.setTextViewText(R.id.updateNotifyProgressTv, "Download failed, please try again");
    		        
    		        manager.notificationManager.notify(manager.notificationId, manager.notification);
            	}
                break;
            case 3:
                // installApk sends this message 2 s after launching the installer for a forced
                // update.
                Process.killProcess(Process.myPid());
                break;
            default:
                break;
        }
    }
}
