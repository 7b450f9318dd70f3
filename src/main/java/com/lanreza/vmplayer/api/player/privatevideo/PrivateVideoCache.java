/*
 * Provides private-video covers as a single ThumbnailLoader. Its per-item loading overrides return
 * null or false, so covers only arrive through reloadCovers. That method runs a CoverLoadTask
 * which fills videoSet, videoInfos and the bitmap cache, then notifies listeners.
 */
package com.lanreza.vmplayer.api.player.privatevideo;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.PrivateVideoSet;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class PrivateVideoCache extends ThumbnailLoader {

	private static PrivateVideoCache instance;
	
	public static PrivateVideoCache getInstance(Context context) {
		if (instance == null)
			instance = new PrivateVideoCache(context);
		
		return instance;
	}
	
	private PrivateVideoCache(Context context) {
		super(context);
	}

	/**
	 * Package-private so CoverLoadTask can replace the set and refill the list.
	 */
	PrivateVideoSet videoSet;
	List videoInfos = new ArrayList();
	
	@Override
	protected String keyFor(MediaInfo info) {
		return null;
	}

	@Override
	protected Bitmap decodeBitmap(MediaInfo info) {
		return null;
	}

	@Override
	public Bitmap loadBitmap(MediaInfo info) {
		return null;
	}

	@Override
	public boolean loadAll(List mediaList) {
		return false;
	}

	public boolean reloadCovers() {
		// Any earlier task is cancelled before a new one starts. The true result is returned at
		// once, before covers load, and completion is reported through notifyListeners.
		cancelLoad();
		
		task = null;
		task = new CoverLoadTask(this).execute();

		return true;
	}

}
