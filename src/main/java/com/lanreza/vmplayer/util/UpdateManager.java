/*
 * Drives the in-app update flow. requestUpdate sends the current or last-known version to the
 * sign-in endpoint, and UpdateResponseCallback hands the reply to onResponse. onResponse stores
 * the newest and minimum versions in RunTime, fills in the download fields, and then either
 * prompts now for a manual check or leaves the decision to checkLocalVersion. The dialog listener
 * then opens the store, starts a blocking download or starts a notification download.
 * DownloadThread saves the APK to external storage and reports through UpdateHandler, whose finish
 * message calls installApk to check the signature and launch the installer.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanreza.vmplayer.PlayerApplication;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.network.ApiRequest;
import com.prinetor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class UpdateManager {
	Activity activity;
	protected PlayerApplication app;
	/**
	 * Filled in from the server reply and read by UpdateDialogListener to choose the store route.
	 */
	String gpSwitch, gpUrl;
	
	private String downloadUrl;
	private String content;
	private String apkName;
	private String downloadDir;
	/**
	 * Set only through checkUpdate. Update requests started by CheckinManager leave it false.
	 */
	boolean manualCheck;
	
	private Dialog progressDialog;
	ProgressBar progressBar;
	/**
	 * The download percentage, 0 to 100. DownloadThread writes it before sending message 1, and
	 * UpdateHandler reads it.
	 */
	int progress = 0;
	/**
	 * Set by CancelClickListener and checked by the download loop after each chunk.
	 */
	boolean cancelled = false;
	/**
	 * True when the server sends isforce or the minimum version is above the current one. It
	 * selects the blocking dialog, the "Exit" button and ending the process after install.
	 */
	boolean forced = false;
    
	NotificationManager notificationManager;
	Notification notification;
	/**
	 * Also used as the PendingIntent request code.
	 */
	int notificationId = 1;
	
	public UpdateManager(Activity activity) {
		this.activity = activity;
		app = PlayerApplication.getInstance();
	}
	
    /**
     * Field initializers run before the constructor body, so this Handler binds to the
     * constructing thread's looper, and that thread must have a looper.
     */
    private Handler handler = new UpdateHandler(this);

    public void checkUpdate(boolean isManualCheck) {
    	manualCheck = isManualCheck;
    	requestUpdate();
    }

    public void checkLocalVersion() {
		String lastVersion = RunTime.Get("applastver");
		String minVersion = RunTime.Get("appminver");
		String curVersion = RunTime.Get("appver");
    	
    	// No known newer version means there is nothing to offer.
    	if (lastVersion == null || lastVersion.equals(""))
    		return;
    	
		// Compares part by part, so a current 2.0 against a latest 1.9 returns here.
		if (compareVersions(curVersion, lastVersion) >= 0)
			return;
		
		// A minimum above the current version forces the update, for example minimum 2.0 with
		// current 1.9.
		if (minVersion != null && !minVersion.equals("") && compareVersions(minVersion, curVersion) > 0)
		{
			forced = true;
			showUpdateDialog();
		}
		else
		{
			// "@pau" defaults to true. "@put" holds the time in seconds of the last optional
			// prompt.
			if (RunTime.GetBoolean("@pau", true))
			{
				int lastTime = RunTime.GetInt("@put");
				int now = (int)((new Date()).getTime() / 1000);
				// Uses the absolute difference, so a clock set backwards still counts as elapsed
				// time.
				int diff = lastTime - now;
				
				if (diff < 0)
					diff = -diff;
				
				// prompt for an optional update at most once a week
				if (diff > 7*24*60*60)
				{
					RunTime.Set("@put", now);
					showUpdateDialog();
				}
			}
		}
    }
    
	public void onResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);

			// Only a reply with status 1 is acted on. Other replies are ignored.
			if (json != null && json.has("status") && json.getInt("status") == 1) {	
	            if (json.has("resetup") && json.getInt("resetup") == 1) {
	            	CheckinManager checkinManager = new CheckinManager(activity);
	            	checkinManager.sendSetup();
	            }

	            if (json.has("data"))
	            {
	            	JSONObject item = json.optJSONObject("data");
	            	String version = item.optString("appver");
	            	content = item.optString("content");
	            	// Missing fields read as "" or false, so an absent isforce means an optional
	            	// update.
	            	forced = item.optBoolean("isforce", false);
	            	gpSwitch = item.optString("gp_switch");
					gpUrl = item.optString("gp_url");
	            	
	            	// Stored even when this version is not newer, and checkLocalVersion relies on
	            	// it.
	            	RunTime.Set("applastver", version);
	            	
	            	// A forced version also becomes the minimum, so later local checks force it
	            	// without asking the server.
	            	if (forced)
	            		RunTime.Set("appminver", version);

                    apkName = activity.getResources().getString(R.string.app_name) + "_" + version;
                    // Replaces spaces only, for example "My App_2.1" becomes "My_App_2.1".
                    apkName = sanitizeName(apkName);

                    downloadUrl = item.optString("url");
	            	
					String curVersion = RunTime.Get("appver");
					// A manual check prompts only when the server version is newer, and otherwise
					// reports that the app is already up to date.
					if (manualCheck) {
						if (compareVersions(version, curVersion) > 0) {
							showUpdateDialog();
						}
						else
						{
							Toast.makeText(activity, R.string.soft_update_latest, Toast.LENGTH_LONG).show();
						}
					} else {
						// An automatic check defers to the stored versions and to the weekly limit
						// for optional updates.
						checkLocalVersion();
					}

	            	// A missing or non-object data entry makes an earlier line throw, and then the
	            	// switches are not saved either.
	            	JSONObject switches = item.optJSONObject("switch");
	            	saveSwitches(switches);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void showUpdateDialog() {
    	String title = activity.getString(R.string.soft_update_title);
    	String info = forced ? activity.getString(R.string.soft_update_info) : activity.getString(R.string.soft_update_info);
    	String ok = activity.getString(R.string.soft_update_updatebtn);
    	String normalCancel = activity.getString(R.string.soft_update_later);
    	String forcedCancel = "Exit";
    	String cancel = forced ? forcedCancel : normalCancel; 
    	// Text from the server takes priority over the built-in message.
    	String msg = content != null && !content.equals("") ? content : info;
    	
		MessageDialog alert = new MessageDialog(title, msg, true, ok, cancel, activity);
		alert.show(new UpdateDialogListener(this));
    }

    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Downloading...");
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.notification_app_update_download_progress, null);

        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);

        // The cancel button exists only for optional updates. A forced download cannot be stopped
        // from this dialog.
        if (!forced)
        	builder.setNegativeButton(R.string.soft_update_cancel, new CancelClickListener(this));
        
        progressDialog = builder.create();
        // Neither the back key nor a touch outside closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The thread starts after progressBar is set, so message 1 always finds a bar to update.
        new DownloadThread().start();
    }

    final void startNotificationDownload() {
    	Toast.makeText(activity, "Start the download", Toast.LENGTH_SHORT).show();
    	
    	notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    	notification = new Notification();
    	notification.icon = R.drawable.icon_app;
    	notification.tickerText = "VidMate Update";
    	
    	RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notification_app_update_download);
    	notification.contentView = contentView;
    	
        Intent notificationIntent = new Intent(activity, MainActivity.class);
        // Flags 0, with notificationId as the request code. Tapping the notification opens
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, notificationId, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        
        notificationManager.notify(notificationId, notification);
        
        // The notification is posted first, so UpdateHandler has one to update and later cancel.
        new DownloadThread().start();
    }
    
    final void installApk() {
        File myFile = new File(downloadDir, apkName);
        // A file that was never written, for example after a cancel, makes the method return
        // without doing anything.
        if (!myFile.exists())
            return;

        // A file whose signature does not match is deleted, and message 4 shows the failure in
        // whichever UI is active.
        if (!hasMatchingSignature(myFile)) {
            myFile.delete();
            handler.sendEmptyMessage(4);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + myFile.toString()), "application/vnd.android.package-archive");
        activity.startActivity(intent);

        if (forced) {
        	// A forced update ends the process 2 s after the installer is launched.
        	handler.sendEmptyMessageDelayed(3, 2000);
        }
    }
    
    /** Compares dotted versions part by part, numbers as numbers: 1.10 is newer than 1.9. */
    private static int compareVersions(String a, String b) {
    	// split takes a regex, so the dot is escaped.
    	String[] x = a.split("\\."), y = b.split("\\.");
    	for (int i = 0; i < Math.max(x.length, y.length); i++) {
    		// Missing parts count as "0", so "1.2" and "1.2.0" compare equal.
    		String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
    		// Parts that are not all digits are compared as strings. For example, "9" against "10"
    		// gives -1 numerically, while "1a" against "1b" falls back to string order.
    		int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
    		if (c != 0)
    			return c;
    	}
    	return 0;
    }

    private String sanitizeName(String text) {
    	return text.replaceAll(" ", "_");
    }

    private boolean hasMatchingSignature(File apk) {
    	try {
    		PackageManager pm = activity.getPackageManager();
    		String packageName = activity.getPackageName();
    		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
    		// The archive must carry the same package name and must have signatures. Any failure
    		// returns false, and the caller then deletes the file.
    		if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null)
    			return false;
    		PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    		// Arrays.equals compares the signatures in order, so both sets must match entry for
    		// entry.
    		return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
    public void requestUpdate() {
		ApiRequest request = new ApiRequest();
		request.params.add("os_ver", Build.VERSION.SDK_INT);
		
    	String lastVer = RunTime.Get("applastver");
    	// Before any reply has been stored, the installed version is sent instead.
    	if (lastVer == null || lastVer.equals(""))
    		lastVer = RunTime.Get("appver");
    	
		request.params.add("lastver", lastVer);
		request.init("url_signin", 0, new UpdateResponseCallback(this));
		request.loadCached();
    }
    
    private void saveSwitches(JSONObject switches) {
    	if (switches == null)
    		return;
    	
    	// optString returns "" for a missing key, so absent switches are stored as empty strings.
    	String nineEnabled = switches.optString("show_9apps_sdk");
    	String adsilent = switches.optString("download_9apps_silent");
    	String adbanner = switches.optString("show_9apps_banner");
    	RunTime.Set("adsdk", nineEnabled);
    	RunTime.Set("adsdk_silent", adsilent);
    	RunTime.Set("adsdk_banner", adbanner);
    }
    
    final void openStore() {
    	try {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(gpUrl));
    		// NEW_TASK is set so the store activity opens in its own task.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// Restricted to the store package. If no activity handles it, the exception is caught
    		// and nothing opens.
    		intent.setPackage("com.android.vending");
    		activity.startActivity(intent);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                File file;
                FileOutputStream fos;
                // The download runs only when external storage is mounted. Otherwise no file is
                // written and no message is sent.
                String sdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() + "/" : null;

                if (sdCard != null) {
                    downloadDir = sdCard + "download";
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    final int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    file = new File(downloadDir);
                    if (!file.exists()) {
                        // mkdir creates only the last directory, inside the storage root.
                        file.mkdir();
                    }
                    file = new File(downloadDir, apkName);
                    fos = new FileOutputStream(file);

                    int count = 0;
                    byte[] buffer = new byte[1024];
                    do {
                        int read = is.read(buffer);
                        count += read;
                        final int percent = (int) ((float) count / length * 100);
                        // Reports only when the percentage rises by at least 2 points. With
                        // progress at 10, 11 is skipped and 12 is sent.
                        if (percent - progress >= 2) {
                            progress = percent;
                            handler.sendEmptyMessage(1);
                        }
                        
                        // Data is written in chunks. The end of the stream sends message 2, which
                        // leads to the install, and leaves the loop.
                        if (read > 0) {
                            fos.write(buffer, 0, read);
                        } else {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                    } while (!cancelled);
                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
            	// Any network or file error reports failure through message 4.
            	handler.sendEmptyMessage(4);
                e.printStackTrace();
            }
            // The forced progress dialog is closed here on every path, whether the download
            // finished, failed or was skipped.
            if (forced)
            	progressDialog.dismiss();
        }
    }


}
