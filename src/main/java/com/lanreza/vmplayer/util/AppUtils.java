/*
 * Static helpers for UI and environment queries: dp-to-pixel conversion, clock and playback time
 * strings, turning media URIs into file paths and names, and checks for installed packages and an
 * active network. formatTime writes into one shared StringBuilder through one shared Formatter. It
 * clears the builder on each call and copies the result out with toString before the next call can
 * overwrite it.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class AppUtils {
	private static StringBuilder builder = new StringBuilder();
	private static Formatter formatter = null;
	private static final String[] urlParts = { "http", "www", "com", ".mobi",
		".net", ".in" };

	public static int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel, for example dp 3 at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	public static String currentTime() {
		Date date = new Date();
		// Gives the local 24-hour time with zero padding, such as "09:05".
		return String.format("%02d:%02d", date.getHours(), date.getMinutes());
	}

	/**
	 * time is in milliseconds. For example, 3723500 becomes 3723 s and prints "1:02:03", while
	 * 83000 prints "01:23" because the hour field is dropped when it is zero.
	 */
	public static String formatTime(int time) {
		if (formatter == null) {
			// Created lazily and bound to the shared builder, so everything it formats goes into
			// that builder.
			formatter = new Formatter(builder, Locale.getDefault());
		}
		
		int totalSeconds = time / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Without this reset the previous result would stay at the front of the builder and be
		// returned again with the new text.
		builder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/* File Related Utilities */
	
	public static String filePath(String mediaUri) {
		// Null or empty input yields null, and fileName passes that null on.
		if (TextUtils.isEmpty(mediaUri)) return null;
		if (mediaUri.startsWith("file://") && mediaUri.length() > 7) return Uri.decode(mediaUri.substring(7));
		return Uri.decode(mediaUri);
	}
	
	public static String fileName(String path) {
		path = filePath(path);
		if (path != null) return new File(path).getName();
		return null;
	}
	
	/* Market Utilities */
	
	public static boolean isPlayStoreInstalled(Context context) {
		return isPackageInstalled(context, "com.android.vending");
	}
	
	public static boolean isPackageInstalled(Context context, String pkg) {
	    boolean isInstalled = false;
	    // A null or empty package name returns false without asking the PackageManager.
	    if (pkg != null && !"".equals(pkg)) {
	        try {
	            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
	            // data. Any lookup failure, such as an unknown name, is treated as not installed.
	            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
	            isInstalled = true;
	        } catch (Exception e) {
	            isInstalled = false;
	        }
	    }
	    return isInstalled;
	}
	
	/* Network Utilities */
	
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // No active network gives null and therefore false.
	    return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}
	
}
