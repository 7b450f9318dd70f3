/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): only the
 * members util/AnalyticsTracker calls; one tracker per process that keeps what it is sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context is ignored here, and no settings are read; the EasyTracker of Google Analytics
	 * v3 builds its tracker from the app's analytics.xml resources.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
