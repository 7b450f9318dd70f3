/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker): only the
 * members util/AnalyticsTracker calls. Nothing is sent anywhere; every hit is kept, merged with the
 * values set on the tracker, in a list a test can read.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	private final List<Map<String, String>> sentEvents = new ArrayList<Map<String, String>>();

	Tracker() {
	}

	public synchronized void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		if (params != null) {
			hit.putAll(params);
		}
		sentEvents.add(hit);
	}

	/**
	 * The hits sent so far, oldest first.
	 */
	public synchronized List<Map<String, String>> getSentEvents() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sentEvents));
	}
}
