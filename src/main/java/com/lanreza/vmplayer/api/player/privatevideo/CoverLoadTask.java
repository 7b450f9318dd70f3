/*
 * Reloads the private-video list into the cache's videoInfos on a background thread. For each item
 * it decodes the stored cover bytes into the shared bitmap cache unless that key already has a
 * bitmap. It then notifies the cache's listeners on the main thread, whatever the result.
 */
package com.lanreza.vmplayer.api.player.privatevideo;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.BitmapUtils;
import com.lanreza.vmplayer.api.data.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.data.privatevideo.PrivateVideoListCache;
import com.lanreza.vmplayer.api.data.model.PrivateVideoInfo;

import java.util.Iterator;

class CoverLoadTask extends AsyncTask<Void, Void, Boolean> {
	final PrivateVideoCache cache;

	CoverLoadTask(PrivateVideoCache cache) {
		this.cache = cache;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadCovers(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Listeners are notified on both success and failure, so they must read the cache state
		// rather than rely on the result.
		onLoaded(result);
	}
	
	protected Boolean loadCovers(Void... params) {
		if (cache.videoInfos == null)
			return false;
		
		// The old list is cleared before reloading, so an early false return leaves videoInfos
		// empty.
		cache.videoSet = null;
		cache.videoInfos.clear();

		PrivateVideoListCache repository = (PrivateVideoListCache) PrivateVideoManager.getInstance(cache.context).getStore();
		cache.videoSet = repository.getVideoSet();
		if (cache.videoSet == null)
			return false;
		
		if (cache.videoSet.getPrivateVideoInfoList() == null)
			return false;
		
		cache.videoInfos.addAll(cache.videoSet.getPrivateVideoInfoList());

		if (cache.videoInfos.size() <= 0)
			return false;
		
		try {
			String key = null;
			Bitmap bitmap;
			for (Iterator it=cache.videoInfos.iterator(); it.hasNext();) {
				PrivateVideoInfo dataInfo = (PrivateVideoInfo) it.next();
				
				// Entries whose path gives no key are skipped.
				key = cache.hashKey(dataInfo.getFullPath());
				if (key == null)
					continue;
				
				bitmap = null;
				// A key that already has a bitmap is not decoded again.
				if ((bitmap = cache.bitmapCache.getBitmap(key)) != null)
					continue;
				
				// 加载cover
				byte[] cover = dataInfo.getVideoCover();
				// Items with no cover bytes, or whose bytes fail to decode, stay without a cached
				// bitmap.
				if (cover != null) {
					bitmap = BitmapUtils.decodeBitmap(cover);
					if (bitmap != null) {
						cache.bitmapCache.putBitmap(key, bitmap);
					}
				}
			}
			
			// True even when no new bitmap was added.
			return true;
		} catch (Exception e) {
		}
		
		return false;
	}

	protected void onLoaded(Boolean result) {
		cache.notifyListeners();
	}

}
