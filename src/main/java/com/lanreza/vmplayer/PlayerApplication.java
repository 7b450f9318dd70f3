/*
 * Publishes the Application as a static instance and, at process start, fills RunTime with
 * string-keyed values for other code to read: the cache and log folder paths, package id, version
 * name, the SHA-1 of the signing certificate, the installer, network type, country, device ids,
 * screen size and the server endpoint URLs. RunTime.init must run before any RunTime.Set call.
 * Each lookup that can throw is wrapped on its own, so a missing permission or system service
 * leaves only its own key unset and start-up goes on.
 */
package com.lanreza.vmplayer;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.api.data.manager.DataManager;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.CategoryConfig;
import com.lanreza.vmplayer.util.CrashHandler;
import com.lanreza.vmplayer.util.NetworkTypeHelper;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.network.ApiRequest;
import com.prinetor.R;

import java.io.File;
import java.security.MessageDigest;

/**
 * Application singleton. onCreate fills RunTime with the start-up values (folders, app and device
 * info, back-end URLs) before anything sends a request, installs the crash handler, loads the
 * analytics and request classes on the main thread (their Handlers bind to its Looper), then starts
 * the media data hubs.
 */
public class PlayerApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the system has created the Application.
	 */
	private static PlayerApplication instance;

	public static PlayerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other start-up steps, so code they run can already reach
		// getInstance.
		instance = this;

		RunTime.init(this);
		// RunTime.init(this) on the line above has to come first, because initRunTime only makes
		// RunTime.Set calls.
		initRunTime();

		CrashHandler.getInstance().register();

		Analytics.getInstance();
		try {
			// Passing true as the initialize argument runs ApiRequest's static initializers now,
			// on this thread, and not at its first use.
			Class.forName(ApiRequest.class.getName(), true, getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		DataManager.getInstance(getApplicationContext()).startAll();
	}

	private void initRunTime() {
		// The path is stored even when the folder cannot be made, because makeDir ignores the
		// mkdirs result.
		RunTime.Set("gPathCatch", makeDir(new File(getCacheDir(), "http")));
		RunTime.Set("gPathLog", makeDir(new File(getFilesDir(), "log")));

		String packageName = getPackageName();
		RunTime.Set("appid", packageName);
		try {
			// GET_SIGNATURES is what fills info.signatures; with no signatures only "appver" is
			// set, and a lookup failure leaves both keys unset.
			PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			RunTime.Set("appver", info.versionName);
			if (info.signatures != null && info.signatures.length > 0) {
				// Only the first signer is hashed.
				RunTime.Set("sha1", sha1Hex(info.signatures[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String installer = getPackageManager().getInstallerPackageName(packageName);
			// The installer name can be null, and then "demand" stays unset.
			if (installer != null) {
				RunTime.Set("demand", installer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RunTime.Set("network_type", new NetworkTypeHelper(this).getNetworkType());
		RunTime.Set("country", new CategoryConfig().getCountryCode(this));
		RunTime.Set("navid", DeviceUtils.getDeviceId(this));

		try {
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Either value may be null, and then that null is stored; a missing service or
			// permission throws, is caught, and sets nothing further.
			RunTime.Set("imei", telephony.getDeviceId());
			RunTime.Set("imsi", telephony.getSubscriberId());
		} catch (Exception e) {
			// no permission or no telephony: left unset
			e.printStackTrace();
		}
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			RunTime.Set("mac_address", wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixel size of the display as the Resources report it when this runs.
		RunTime.Set("w", metrics.widthPixels);
		RunTime.Set("h", metrics.heightPixels);

		// Every back-end address hangs off one base address.
		String base = getString(R.string.server_base_url);
		RunTime.Set("url_setup", base + "/setup");
		RunTime.Set("url_signin", base + "/signin");
		RunTime.Set("url_log", base + "/log");
		RunTime.Set("share_link", base + "/share_link");
		RunTime.Set("report_online", base + "/report");
		RunTime.Set("url_downloadso", base + "/so");
	}

	/**
	 * mkdirs also returns false for a folder that already exists, which is why its result is not
	 * checked.
	 */
	private static String makeDir(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String sha1Hex(Signature signature) throws Exception {
		// SHA-1 gives 20 bytes, so the hex string is always 40 characters long.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask turns the signed byte into 0–255, so each byte writes two lowercase digits,
			// e.g. -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
