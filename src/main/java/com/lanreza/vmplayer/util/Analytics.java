/*
 * Collects analytics events as flat lists, groups them into batches that are saved under the log
 * folder, and posts queued batches to the "url_log" endpoint. getInstance creates the single
 * instance and calls init, which installs the uploader. track then builds each event, and dispatch
 * passes it on. When the uploader is created, it schedules a repeating timer task and reloads any
 * batches left on disk.
 */
package com.lanreza.vmplayer.util;

import android.os.Handler;
import android.util.Log;

import com.lanreza.vmplayer.util.network.ApiRequest;
import com.lanreza.vmplayer.util.network.NameValue;
import com.lanreza.vmplayer.util.network.NameValueList;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytics {
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	static Analytics instance;
	AnalyticsListener listener;
	/**
	 * Holds events that arrived while listener was null. dispatch delivers them in order before
	 * the next event.
	 */
	ArrayList pendingEvents;
	ApiRequest networkRequest;
	int counter = 0;

	public interface AnalyticsListener {
		void onEvent(ArrayList list);
	}

	private Analytics() {

	}

	public static Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
			instance.init();
		}
		return instance;
	}

	public void init() {
		listener = new AnalyticsUploader();
		networkRequest = new ApiRequest();
	}

	public void track(String code, Object... params) {
		buildEvent(code, params);
	}

	/**
	 * Builds the list [code, network type, epoch seconds, name1, value1, ...] from params, which
	 * may mix NameValueList objects and name/value argument pairs. For example, track("share",
	 * "type", "app") gives ["share", network type, seconds, "type", "app"]. An argument of any
	 * other kind drops the whole event.
	 */
	synchronized void buildEvent(String code, Object... params) {
		// Tracking stays on unless the "ane" runtime flag is false.
		if (!RunTime.GetBoolean("ane", true)) {
			return;
		}
		try {
			ArrayList list = new ArrayList();
			list.add(code);
			list.add(RunTime.Get("network_type"));
			list.add(String.valueOf(System.currentTimeMillis() / 1000));
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				if (param instanceof NameValueList) {
					NameValueList nvlist = (NameValueList) param;
					for (NameValue nv : (Iterable<NameValue>) nvlist) {
						list.add(nv.name);
						list.add(nv.value);
					}
				} else if (param instanceof String) {
					// A String is read as a name, and the next argument is its value. A null value
					// becomes "null", and other objects are turned into text with toString.
					Object next = params[i + 1];
					if (next == null)
						next = "null";
					list.add((String) param);
					if (next instanceof String) {
						list.add((String) next);
					} else {
						String value = next.toString();
						list.add(value);
					}
					i = i + 1;
				} else {
					Log.w("Analytics", "erro params");
					return;
				}
			}
			Log.w("Ana-add", "---action[" + list.get(0) + "][" + list.get(1)
					+ "][" + list.get(2) + "]");
			// From index 3 on, entries come in name/value pairs.
			for (int i = 3; i < list.size(); i += 2) {
				Log.w("Ana-add", "---add:" + list.get(i) + "=" + list.get(i + 1));
			}
			Log.w("Ana-add", "--------");
			dispatch(list);
		} catch (Exception ex) {

		}
	}

	/**
	 * Keeps events until a listener exists, then delivers the kept ones first so the order is
	 * preserved.
	 */
	public void dispatch(ArrayList list) {
		if (listener == null) {
			Log.w("Analytics", "listener==null");
			if (pendingEvents == null) {
				pendingEvents = new ArrayList();
			}
			pendingEvents.add(list);
		} else {
			if (pendingEvents != null) {
				Log.w("Analytics", "pendingEvents!=null");
				for (Object queued : pendingEvents) {
					ArrayList event = (ArrayList) queued;
					listener.onEvent(event);

				}
				pendingEvents = null;
			}
			listener.onEvent(list);
		}
	}

	/**
	 * Holds at most one open batch plus a queue of batches waiting to upload. onEvent and
	 * flushPending share both.
	 */
	class AnalyticsUploader implements AnalyticsListener {
		Timer timer;
		Handler handler = new Handler();
		ApiRequest request;
		EventBatch currentBatch;
		ArrayList pendingBatches = new ArrayList();
		File logDir;

		public AnalyticsUploader() {
			timer = new Timer(true);
			// Uses a daemon timer whose first run is after 60 seconds, then every 60 seconds.
			timer.schedule(new SendTask(this, Analytics.this), 60000, 60000);
			// load batches left in the log folder
			logDir = new File(RunTime.Get("gPathLog"));
			File[] files = logDir.listFiles();
			if (files != null) {
				for (File f : files) {
					EventBatch eb = new EventBatch();
					eb.load(logDir, f.getName());
					// Empty batch files are deleted, and non-empty ones join the upload queue.
					if (eb.size() == 0) {
						eb.delete(logDir);
					} else {
						pendingBatches.add(eb);
					}
				}
			}
		}

		/**
		 * Turns each event into {action_code, network_type, log_time}, plus a log_content object
		 * of its name/value pairs. The array is posted encrypted, with the batch tag as log_id. If
		 * building the JSON fails, nothing is sent.
		 */
		void sendBatch(EventBatch batch) {
			Log.w("Analytics", "sendToServer count=" + batch.size());
			String data = "";
			try {
				JSONArray ja = new JSONArray();
				for (ArrayList params : (Iterable<ArrayList>) batch) {
					JSONObject jo = new JSONObject();
					jo.put("action_code", params.get(0));
					jo.put("network_type", params.get(1));
					jo.put("log_time", params.get(2));
					Log.w("Analytics", "send action:" + jo.toString());
					if (params.size() > 3) {
						JSONObject sub = new JSONObject();
						for (int i = 3; i < params.size(); i += 2) {
							sub.put((String) params.get(i), params.get(i + 1));
						}
						jo.put("log_content", sub);
					}
					ja.put(jo);
				}
				data = ja.toString();
			} catch (Exception ex) {
				return;
			}
			request = new ApiRequest();
			request.params.add("request_time", String.valueOf(System
					.currentTimeMillis() / 1000));
			request.params.add("log_id", batch.tag);
			request.params.addEncrypt("log_data", data);
			request.init("url_log", 0, new SendCallback(this, batch));
			request.loadAsync();
		}

		/**
		 * Adds the event to the open batch, creating one with a fresh tag when needed. The batch
		 * is saved after every event so it survives a restart.
		 */
		@Override
		public synchronized void onEvent(ArrayList list) {
			if (currentBatch == null) {
				currentBatch = new EventBatch();
				currentBatch.tag = UuidGenerator.generate();
			}
			currentBatch.add(list);
			currentBatch.save(logDir);
			flushPending();
		}

		/**
		 * Moves the open batch into the queue once shouldSend allows it. Then, if no request is
		 * held and the network is up, it starts uploading the oldest queued batch.
		 */
		synchronized void flushPending() {
			if (currentBatch != null && currentBatch.shouldSend()) {
				synchronized (pendingBatches) {
					// The queue is capped at 200 batches. Past that limit, the closed batch is not
					// queued but is still cleared.
					if (pendingBatches.size() < 200) {
						pendingBatches.add(currentBatch);
					}
				}
				currentBatch = null;
			}
			if (request == null && RunTime.isNetworkConnected()) {
				synchronized (pendingBatches) {
					if (pendingBatches.size() != 0) {
						sendBatch((EventBatch) pendingBatches.get(0));
					}
				}
			}
		}
	}
}
