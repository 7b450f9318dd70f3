/*
 * Two-level bitmap cache keyed by URL. Both levels live in static fields, so every instance shares
 * them and only the first constructor's context sizes them. getBitmap checks the byte-bounded LRU
 * cache first, then the soft-reference map, moving a live soft hit into the LRU cache. putBitmap
 * stores only into the LRU cache and ignores null bitmaps.
 */
package com.lanreza.vmplayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class ImageCache {
	private static final int MAX_SIZE_CACHE = 15;
	private static android.support.v4.util.LruCache memoryCache;
	private static LinkedHashMap softCache;
	
	public ImageCache(Context  context) {
		if (memoryCache == null) {
			final int memClass = ((ActivityManager) context.getSystemService(
			Context.ACTIVITY_SERVICE)).getMemoryClass();

			// A quarter of the app's memory class, in bytes: a memory class of 64 gives
			// 1024*1024*64/4 = 16,777,216.
			final int cacheSize = 1024 * 1024 * memClass / 4;
			memoryCache = new BitmapLruCache(this, cacheSize);


		}
		if (softCache == null) {
			softCache = new LruSoftMap(this, MAX_SIZE_CACHE, 0.75f, true);
		}
	}

	public Bitmap getBitmap(String url) {
		Bitmap result = null;
		synchronized (memoryCache) {
			result = (Bitmap) memoryCache.get(url);
			if (result != null) {
				// Move the item to the head of the queue
				memoryCache.remove(url);
				memoryCache.put(url, result);
				return result;
			}
		}
		synchronized (softCache) {
			// next try the soft reference cache
			SoftReference bitmapRef = (SoftReference) softCache.get(url);
			if (bitmapRef != null) {
				result = (Bitmap) bitmapRef.get();
				if (result != null) {
					// Put the bitmap in the LRU cache
					memoryCache.put(url, result);
					softCache.remove(url);
					return result;
				} else {
					// SoftReference has been Garbage Collected
					softCache.remove(url);
				}
			}
		}
		return result;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}

		synchronized (memoryCache) {
			memoryCache.put(url, bitmap);
		}
	}

}
