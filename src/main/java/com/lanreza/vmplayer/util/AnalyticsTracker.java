/*
 * Wraps a Google Analytics tracker in an eagerly built singleton. init binds EasyTracker to the
 * application, sets app id, name and version from RunTime on it, and sends a checkin event.
 * sendEvent then posts category, action and label events. Until init runs the tracker is null, so
 * sendEvent drops events silently.
 */
package com.lanreza.vmplayer.util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanreza.vmplayer.PlayerApplication;

public class AnalyticsTracker {
	static AnalyticsTracker instance = new AnalyticsTracker();
	private Tracker tracker;

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	private AnalyticsTracker() {
	}

	public void init(PlayerApplication context) {
		tracker = EasyTracker.getInstance(context);
		tracker.set("&aid", RunTime.Get("appid"));
		tracker.set("&an", "vmplayer");
		tracker.set("&av", RunTime.Get("appver"));
		sendEvent("checkin", RunTime.Get("appid"), RunTime.Get("appver"));
	}

	public void release(PlayerApplication context) {
	}

	public void sendEvent(String category, String action, String label) {
		if (tracker != null)
			tracker.send(
					MapBuilder.createEvent(category, action, label,
							null).build());
	}
}
