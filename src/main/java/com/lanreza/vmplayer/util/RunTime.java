/*
 * Static settings store. init binds the application context and the "runtime" preferences file and
 * writes out any values queued in pending; after that, Get and Set go straight to the preferences.
 * The typed getters and setters all pass through the String Get and Set, so every value
 * round-trips as text. The synchronized methods share the class lock, so init's flush and a
 * concurrent Set do not interleave.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key/value settings, kept in SharedPreferences once init has run (PlayerApplication
 * does it first thing), so they survive restarts. Every value is stored as a String. Get returns
 * null and GetInt -1 for a key that was never set.
 */
public class RunTime {

	private static final String PREFS_NAME = "runtime";

	private static Context appContext;

	private static SharedPreferences prefs;

	/**
	 * Holds the values set before init (none in the app; a bare test may get here).
	 */
	private static final Map<String, String> pending = new HashMap<String, String>();

	public static synchronized void init(Context context) {
		// The application context is kept rather than the caller's, so the static field never
		// holds on to an activity.
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!pending.isEmpty()) {
			SharedPreferences.Editor editor = prefs.edit();
			for (Map.Entry<String, String> entry : pending.entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
			}
			editor.commit();
			pending.clear();
		}
	}

	public static synchronized String Get(String key) {
		if (prefs == null) {
			return pending.get(key);
		}
		return prefs.getString(key, null);
	}

	public static synchronized void Set(String key, String value) {
		if (prefs == null) {
			pending.put(key, value);
			return;
		}
		prefs.edit().putString(key, value).commit();
	}

	public static void Set(String key, int value) {
		Set(key, String.valueOf(value));
	}

	/**
	 * @return the stored number, or -1 when the key is unset or not a number
	 */
	public static int GetInt(String key) {
		return MiscUtils.parseIntOrDefault(Get(key), -1);
	}

	public static boolean GetBoolean(String key, boolean defValue) {
		String value = Get(key);
		if (value == null) {
			return defValue;
		}
		// Boolean.parseBoolean gives true only for "true" in any case; any other stored text reads
		// as false, not as defValue.
		return Boolean.parseBoolean(value);
	}

	public static void SetBoolean(String key, boolean value) {
		Set(key, String.valueOf(value));
	}

	/**
	 * @return whether a network connection is up (false before init)
	 */
	public static boolean isNetworkConnected() {
		return appContext != null && AppUtils.isNetworkAvailable(appContext);
	}
}
