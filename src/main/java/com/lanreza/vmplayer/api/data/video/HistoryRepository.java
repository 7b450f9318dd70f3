/*
 * Singleton hub for local videos. The constructor wires VideoPathCache as subject,
 * VideoPlayerCache as loader and VideoScanCache as store, passing the hub to each one.
 */
package com.lanreza.vmplayer.api.data.video;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

/**
 * Hub of the local video library (the scanned video files), despite its name; the play history is
 * in VideoCacheManager.
 */
public class HistoryRepository extends DataHub {

	private static HistoryRepository instance;

	/**
	 * Lazy singleton; the Context from the first call is kept and later contexts are ignored.
	 */
	public static HistoryRepository getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryRepository(context);
		}
		return instance;
	}

	private HistoryRepository(Context context) {
		super(context);
		// The three fields are inherited from DataHub and set here, once, in the private
		// constructor.
		subject = new VideoPathCache(this);
		loader = new VideoPlayerCache(this);
		store = new VideoScanCache(this);
	}

}
