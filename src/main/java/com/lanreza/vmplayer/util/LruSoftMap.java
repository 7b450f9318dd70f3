/*
 * Access-ordered map holding at most 15 entries: get refreshes an entry, and adding a 16th evicts
 * the least recently used one.
 */
package com.lanreza.vmplayer.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruSoftMap extends LinkedHashMap {

	LruSoftMap(ImageCache imageCache, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		owner = imageCache;
	}
	
	final ImageCache owner;

	@Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 15;
    }

}
