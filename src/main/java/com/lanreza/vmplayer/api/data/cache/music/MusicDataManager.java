/*
 * Music hub singleton. The constructor fills the three DataHub roles: the file filter cache as
 * subject, the player cache as loader and the local scan cache as store.
 */
package com.lanreza.vmplayer.api.data.cache.music;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public class MusicDataManager extends DataHub {

	private static MusicDataManager instance;

	/**
	 * Lazy singleton; the Context from the first call is kept and later contexts are ignored.
	 */
	public static MusicDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new MusicDataManager(context);
		}
		return instance;
	}

	private MusicDataManager(Context context) {
		super(context);
		// Each part gets this hub, so the roles are assigned during construction, before
		// getInstance hands the hub out.
		subject = new MusicFileFilterCache(this);
		loader = new MusicPlayerCache(this);
		store = new LocalMusicScanCache(this);
	}

}
