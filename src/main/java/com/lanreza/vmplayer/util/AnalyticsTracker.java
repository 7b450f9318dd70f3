package com.lanreza.vmplayer.util;

import com.google.analytics.tracking.android.as;
import com.lanreza.vmplayer.PlayerApplication;

public class AnalyticsTracker {
	static AnalyticsTracker instance = new AnalyticsTracker();
	private as tracker;

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	private AnalyticsTracker() {
	}

	/**
	 * Until init runs, tracker stays null and sendEvent drops every event. The checkin event is
	 * sent last, after the app fields are passed.
	 */
	public void init(PlayerApplication context) {
		tracker = com.google.analytics.tracking.android.m.a(context);
		tracker.a("&aid", RunTime.Get("appid"));
		tracker.a("&an", "vmplayer");
		tracker.a("&av", RunTime.Get("appver"));
		sendEvent("checkin", RunTime.Get("appid"), RunTime.Get("appver"));
	}

	public void release(PlayerApplication context) {
	}

	public void sendEvent(String category, String action, String label) {
		if (tracker != null)
			tracker.a(
					com.google.analytics.tracking.android.ai.a(category, action, label,
							null).a());
	}
}
