/*
 * Keeps decoded thumbnails for media items in an ImageCache under a hashed key, and fills that
 * cache in the background. loadAll cancels a running load and starts a ThumbnailTask, which
 * decodes each uncached item through the subclass's decodeBitmap and then notifies the registered
 * listeners. loadBitmap only reads what is already cached.
 */
package com.lanreza.vmplayer.api.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbnailLoader {
	public interface LoadListener {
		void onLoaded();
	}

	public Context context;
	public ImageCache bitmapCache;
	protected AsyncTask task;
	protected List listeners;
	protected BitmapFactory.Options decodeOptions;

	protected ThumbnailLoader(Context context) {
		this.context = context;
		this.bitmapCache = new ImageCache(context);
		this.decodeOptions = new BitmapFactory.Options();
		this.decodeOptions.inDither = false;
		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
		this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		this.listeners = new ArrayList();
	}
	
	public String hashKey(String source)
	{
		// The key is the decimal form of String.hashCode, so "42" becomes "1662".
		return source == null ? null : String.valueOf(source.hashCode());
	}
	
	protected String keyFor(MediaInfo info)
	{
		// A positive media id is keyed by its digits and the path is used otherwise, so an item
		// with id 42 is stored under "1662" whatever its path.
		return info == null ? null : 
			info.getMediaId() > 0 ? 
				hashKey(String.valueOf(info.getMediaId())) : 
				hashKey(info.getMediaPath());
	}

	public boolean loadAll(List mediaList) {
		cancelLoad();

		task = null;
		task = new ThumbnailTask(this, mediaList).execute(new Void[0]);
		return true;
	}

	public boolean isLoading() {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	public boolean cancelLoad() {
		// Only a RUNNING task is cancelled. cancel(true) may interrupt its thread, and a cancelled
		// AsyncTask skips onPostExecute, so listeners get no call for it.
		return task != null && isLoading() && !task.isCancelled() ? task
				.cancel(true) : false;
	}

	public Bitmap loadBitmap(MediaInfo info) {
		if (info == null || bitmapCache == null)
			return null;

		try {
			// Never decodes; a miss returns null until a load has filled the cache.
			String key = keyFor(info);
			return key == null ? null : bitmapCache.getBitmap(key);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public boolean addListener(LoadListener listener) {
		if (listeners.contains(listener))
			return false;

		synchronized (this) {
			return listeners.add(listener);
		}
	}

	public boolean removeListener(LoadListener listener) {
		if (!listeners.contains(listener))
			return false;

		synchronized (this) {
			return listeners.remove(listener);
		}
	}

	public void notifyListeners() {
		if (listeners == null || listeners.size() <= 0)
			return;

		for (LoadListener listener : (List<LoadListener>) listeners)
			listener.onLoaded();
	}

	protected abstract Bitmap decodeBitmap(MediaInfo info);
}
