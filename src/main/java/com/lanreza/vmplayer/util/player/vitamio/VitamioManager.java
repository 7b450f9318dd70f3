/*
 * Downloads and installs the Vitamio native library on demand and tracks its progress.
 * checkAndInstall reads the saved "vitamio" state from RunTime and, depending on it, asks the
 * user, starts a download or starts an install. Downloads and installs run on their own threads
 * and report each stage by posting a message to the handler. handleMessage then updates the
 * downloading and installing flags, the saved state and analytics on the handler's thread. The
 * state moves from -1 to 1 (chosen by the user or set when Wi-Fi is up), then to 2 after a
 * download and 3 after an install attempt.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.vmplayer.PlayerApplication;
import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.api.common.NetworkUtils;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class VitamioManager {

	private static String TAG = "VitamioManager";

	/**
	 * Built lazily on the application context by getInstance.
	 */
	private static VitamioManager instance = null;

	Context context;

	/**
	 * Message codes posted by the worker threads and handled in handleMessage: one start, one
	 * success and one fail code for each stage.
	 */
	private final int MSG_DOWNLOAD_START = 1;
	private final int MSG_DOWNLOAD_SUCCESS = 2;
	private final int MSG_DOWNLOAD_FAIL = 3;
	private final int MSG_INSTALL_START = 4;
	private final int MSG_INSTALL_SUCCESS = 5;
	private final int MSG_INSTALL_FAIL = 6;

	/**
	 * Set before the download thread starts and again on MSG_DOWNLOAD_START. Only the success or
	 * fail message clears it, so it stays true if no handler exists.
	 */
	private boolean downloading;
	/**
	 * Start timestamps used to compute the interval sent with the success and fail events.
	 */
	private long downloadStartTime;
	private boolean installing;
	private long installStartTime;
	/**
	 * Message of the last download exception, sent with the fail event.
	 */
	private String errorMessage;

	/**
	 * Created by initHandler; while it is null, sendMessage drops every message.
	 */
	private Handler handler;

	public static VitamioManager getInstance() {
		if (instance == null) {
			instance = new VitamioManager(PlayerApplication.getInstance());
		}
		return instance;
	}

	private VitamioManager(Context context) {
		this.context = context;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// connectivityReceiver is already set here, even though the field is declared later,
		// because field initializers run before the constructor body.
		this.context.registerReceiver(connectivityReceiver, intentFilter);
	}

	public boolean isDownloading() {
		return downloading;
	}

	public boolean isInstalling() {
		return installing;
	}

	/**
	 * Returns false if there is no context or if unregistering throws, for example when the
	 * receiver is no longer registered.
	 */
	public boolean unregisterConnectivityReceiver() {
		boolean success = false;
		if (context != null) {
			try {
				context.unregisterReceiver(connectivityReceiver);
				success = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	protected BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	private boolean hasContext(int stringResId) {
		return context != null;
	}

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper. On a thread
	 * without a Looper it throws; the error is caught, handler stays null and the method returns
	 * false.
	 */
	private boolean initHandler(){
		boolean success = false;
		try {
			if (handler == null) {
				handler = new VitamioHandler(this);
			}
			success = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Runs on the handler's thread, so flag and state updates for one stage happen in the order
	 * the worker posted them.
	 */
	void handleMessage(Message msg) {
		if (msg != null) {
			try {
				switch (msg.what) {
				case MSG_DOWNLOAD_START:
					Log.v(TAG, "vitamio download start");
					downloading = true;
					downloadStartTime = System.currentTimeMillis();
					Analytics.getInstance().track("vitamio_download", "type",
							String.valueOf(Vitamio.getVitamioType()), "result",
							"start");

					hasContext(R.string.vitamio_library_download_start_text);
					break;
				case MSG_DOWNLOAD_SUCCESS:
					Log.v(TAG, "vitamio download success");
					// Clearing the flag lets a later checkAndInstall or startDownload start a new
					// download.
					downloading = false;
					Analytics.getInstance()
							.track("vitamio_download",
									"type",
									String.valueOf(Vitamio.getVitamioType()),
									"result",
									"success",
									"interval",
									System.currentTimeMillis() - downloadStartTime);

					hasContext(R.string.vitamio_library_download_success_text);
					break;
				case MSG_DOWNLOAD_FAIL:
					Log.v(TAG, "vitamio download fail");
					downloading = false;
					Analytics.getInstance()
							.track("vitamio_download",
									"type",
									String.valueOf(Vitamio.getVitamioType()),
									"result",
									"fail",
									"interval",
									System.currentTimeMillis() - downloadStartTime,
									"msg", errorMessage);

					hasContext(R.string.vitamio_library_download_fail_text);
					break;
				case MSG_INSTALL_START:
					// Set here as well because the download thread calls installLibrary directly,
					// without going through startInstall.
					installing = true;
					installStartTime = System.currentTimeMillis();

					Log.v(TAG, "vitamio install start");
					Analytics.getInstance().track("vitamio_init", "type",
							String.valueOf(Vitamio.getVitamioType()), "result",
							"start");

					hasContext(R.string.vitamio_library_install_start_text);
					break;
				case MSG_INSTALL_SUCCESS:
					// State 3 is written on both success and failure, and checkAndInstall has no
					// case for 3, so a failed install is not retried from there.
					RunTime.Set("vitamio", 3);
					installing = false;

					Log.v(TAG, "vitamio install success");
					Analytics.getInstance()
							.track("vitamio_init",
									"type",
									String.valueOf(Vitamio.getVitamioType()),
									"result",
									"success",
									"interval",
									System.currentTimeMillis() - installStartTime);

					hasContext(R.string.vitamio_library_install_success_text);

					break;
				case MSG_INSTALL_FAIL:
					RunTime.Set("vitamio", 3);
					installing = false;

					Log.v(TAG, "vitamio install fail");
					Analytics.getInstance()
							.track("vitamio_init",
									"type",
									String.valueOf(Vitamio.getVitamioType()),
									"result",
									"fail",
									"interval",
									System.currentTimeMillis() - installStartTime);

					hasContext(R.string.vitamio_library_install_fail_text);
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts an empty message; it is skipped without error when initHandler has not created a
	 * handler.
	 */
	private void sendMessage(int msg) {
		if (handler != null) {
			try {
				handler.sendEmptyMessage(msg);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through its buttons: "no" changes nothing,
	 * and "yes" continues through DownloadYesListener.
	 */
	private void showInstallDialog(Activity activity) {
		if (activity != null) {
			try {
				Analytics.getInstance().track("vitamio_click");

				AlertDialog.Builder requestConfirmation = new AlertDialog.Builder(activity);
				requestConfirmation.setTitle(activity
						.getString(R.string.vitamio_library_dialog_title));

				requestConfirmation.setMessage(activity
						.getString(R.string.vitamio_library_dialog_message));
				requestConfirmation.setCancelable(false);
				requestConfirmation
						.setNegativeButton(
								activity.getString(R.string.vitamio_library_dialog_btn_negative_text),
								new DownloadNoListener(
										this));
				requestConfirmation
						.setPositiveButton(
								activity.getString(R.string.vitamio_library_dialog_btn_positive_text),
								new DownloadYesListener(this));

				AlertDialog dialog = requestConfirmation.create();
				dialog.show();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any error from the library check is caught and reported as not initialized.
	 */
	public boolean isInitialized() {
		boolean success = false;
		try {
			success = Vitamio.isInitialized(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return success;
	}

	private boolean initializeLibrary() {
		boolean success = false;
		try {
			success = Vitamio.initialize(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Synchronized so that two callers cannot both act on state -1 at once; the worker threads do
	 * not take this lock.
	 */
	public synchronized void checkAndInstall(final Activity activity) {
		try {
			initHandler();

			int apolloType = Apollo.getApolloType();
			// When isSdkBefore23 is false, the type is replaced by 61, so the early return below
			// can only happen when it is true.
			if (!DeviceUtils.isSdkBefore23()) {
				apolloType = 61;
			}

			// Returns without touching the saved state for these two type values.
			if ((apolloType == 71) || (apolloType == -1)) {
				return;
			}

			int state = RunTime.GetInt("vitamio");

			// On Wi-Fi, a first-time state of -1 is changed to 1 and read again, so the dialog is
			// skipped and the switch below starts the download.
			if (state == -1) {
				boolean wifiConnected = NetworkUtils.isWifiConnected(context);

				if (wifiConnected) {
					RunTime.Set("vitamio", 1);
					state = RunTime.GetInt("vitamio");
				}
			}

			// Example: state 2, with the library not initialized and no install running, starts an
			// install; state 3 and any other value do nothing.
			switch (state) {
			case -1:
				showInstallDialog(activity);
				break;
			case 1:
				if (!isInitialized() && !downloading) {
					startDownload();
				}

				break;
			case 2:
				if (!isInitialized() && !installing) {
					startInstall();
				}
				break;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * The checks run in order: an active download, an already initialized library, then network
	 * availability. The flag is set and the thread started only when all three pass.
	 */
	void startDownload() {
		if (downloading) {
			Log.v(TAG, "vitamio is downloading");
		} else if (isInitialized()) {
			Log.v(TAG, "vitamio had installed");
		} else if (!NetworkUtils.isNetworkAvailable(context)) {
			Log.v(TAG, "network not connected");
		} else {
			downloading = true;
			new Thread(new DownloadRunnable(this)).start();
		}
	}

	boolean downloadLibrary() {
		boolean success = false;

		try {
			sendMessage(MSG_DOWNLOAD_START);

			// Files go under libs/ in the app data directory; a plain file with that name is
			// deleted first so the directory can be created.
			String soPath = ContextUtils.getDataDir(this.context) + "libs/";
			File libsDir = new File(soPath);
			if (libsDir.exists() && !(libsDir.isDirectory())) {
				libsDir.delete();
			}

			if (!libsDir.exists()) {
				libsDir.mkdirs();
			}

			String libFilePath = soPath + "libarm.so";

			File file = new File(libFilePath);
			// A non-file in the library's place is removed, and an empty file is created, so that
			// the file's length gives the resume offset.
			if (file.exists() && !(file.isFile())) {
				file.delete();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			// Bytes already on disk: a new file gives 0, so the request asks for the whole file,
			// while a file holding 4096 bytes sends Range bytes=4096-.
			long downloadFileLength = file.length();
			Log.v(TAG, "vitamio had downloaded file size:"
					+ downloadFileLength);

			int vitamioType = Vitamio.getVitamioType();

			// The URL is the base stored under url_downloadso, then the Vitamio type, then
			// libarm.so; for example, type 7 gives base/7/libarm.so.
			String soDownloadUrl = RunTime.Get("url_downloadso") + "/"
					+ vitamioType + "/libarm.so";
			URL url = new URL(soDownloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty(
					"Accept",
					"image/png, image/x-png, application/pdf, application/x-pdf, image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "en-GB");
			conn.setRequestProperty("Referer", url.toString());
			conn.setRequestProperty("Charset", "UTF-8");

			// 设置下载的文件断点
			conn.setRequestProperty("Range", "bytes=" + downloadFileLength
					+ "-");
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");

			// 206 continues the file; 200 is the whole file, written again from the start; any
			// other answer is a failure.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				downloadFileLength = 0;
			} else if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("unexpected response code:" + responseCode);
			}

			InputStream inputStream = conn.getInputStream();
			RandomAccessFile libOutput = new RandomAccessFile(
					file, "rwd");
			// On a 200 reply the offset is 0, so setLength drops any old partial data before the
			// full body is written; on a 206 reply the length stays the same.
			libOutput.setLength(downloadFileLength);
			
			Log.v(TAG, "vitamio download total file size:" + conn.getContentLength());

			// Each chunk is written at the running offset: with 4096 bytes on disk, a first read
			// of 2048 bytes lands at 4096 and moves the offset to 6144. In rwd mode each write
			// reaches storage before it returns.
			byte[] buff = new byte[2048];
			int count = 0;
			while ((count = inputStream.read(buff)) != -1) {
				libOutput.seek(downloadFileLength);
				libOutput.write(buff, 0, count);
				downloadFileLength += count;
			}

			libOutput.close();
			inputStream.close();

			// Success is posted only after the stream ends normally; any exception above leads to
			// the fail message instead.
			sendMessage(MSG_DOWNLOAD_SUCCESS);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Saved before posting, so handleMessage can attach it to the fail event.
			errorMessage = e.getMessage();
			sendMessage(MSG_DOWNLOAD_FAIL);
		}

		return success;
	}

	/**
	 * Uses the same guard order as startDownload, without the network check.
	 */
	private void startInstall() {
		if (installing) {
			Log.v(TAG, "vitamio is installing");
		} else if (isInitialized()) {
			Log.v(TAG, "vitamio had installed");
		} else {
			installing = true;
			new Thread(new InstallRunnable(this)).start();
		}
	}

	/**
	 * Called on a worker thread. initializeLibrary returns false both when loading fails and when
	 * it throws, and either way the fail message is posted.
	 */
	void installLibrary() {
		try {
			sendMessage(MSG_INSTALL_START);

			if (initializeLibrary()) {
				sendMessage(MSG_INSTALL_SUCCESS);
			} else {
				sendMessage(MSG_INSTALL_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(MSG_INSTALL_FAIL);
		}
	}
}
