/*
 * Bitmap LRU cache whose sizeOf counts bytes, so maxSize is a byte budget: a 100x100 ARGB_8888
 * bitmap has 400 row bytes and costs 40,000, and a null bitmap costs 0.
 */
package com.lanreza.vmplayer.util;

import android.graphics.Bitmap;

class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap> {

	BitmapLruCache(ImageCache imageCache, int maxSize) {
		super(maxSize);
		cache = imageCache;
	}

	final ImageCache cache;

	@Override
    protected int sizeOf(String key, Bitmap value) {
	    return bitmapSize(key, value);
    }

	protected int bitmapSize(String key, Bitmap bitmap) {
		if (bitmap != null)
			return bitmap.getRowBytes() * bitmap.getHeight();
		else
			return 0;
	}
}
