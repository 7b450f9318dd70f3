/*
 * Runs the background load for ThumbnailLoader. On a worker thread it decodes and caches each item
 * that has a key and is not yet cached; then, on the main thread, it tells the owner's listeners.
 */
package com.lanreza.vmplayer.api.player;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

import java.util.List;

class ThumbnailTask extends AsyncTask {
	final ThumbnailLoader owner;
	final List infos;

	ThumbnailTask(ThumbnailLoader owner, List items) {
		super();
		this.owner = owner;
		this.infos = items;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Listeners are notified whether the load returned true or false.
		this.onLoaded((Boolean) result);
	}

	protected Boolean loadInBackground(Void... params) {
		if (infos == null || owner.bitmapCache == null)
			return false;

		if (infos.size() <= 0)
			return false;

		try {
			for (MediaInfo info : (List<MediaInfo>) infos) {
				String key = owner.keyFor(info);
				// Items with no key or already in the cache are skipped, so a repeated load
				// decodes only new items.
				if (key == null || owner.bitmapCache.getBitmap(key) != null)
					continue;

				Bitmap bitmap = owner.decodeBitmap(info);
				if (bitmap == null)
					continue;

				owner.bitmapCache.putBitmap(key, bitmap);
			}
			return true;
		} catch (Exception exception) {
			// An exception ends the loop with false, and the bitmaps cached before it stay.
			return false;
		}
	}

	protected void onLoaded(Boolean success) {
		owner.notifyListeners();
	}
}
