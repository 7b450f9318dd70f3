/*
 * Template for searching media: subclasses supply the full list and a per-item match test, and
 * search keeps the matching items in list order. A null or empty key, a null list or any error
 * gives null rather than an empty list.
 */
package com.lanreza.vmplayer.api.data.search;

import android.content.Context;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaSearcher {
    protected Context context;

    protected abstract List getAll();

    protected abstract boolean matches(MediaInfo mediaInfo, String key);

    public MediaSearcher(Context context) {
        this.context = context;
    }

    public List search(String key) {
        if (key == null || key.equals("")) {
            return null;
        }
        try {
            List all = getAll();
            if (all == null) {
                return null;
            }
            List result = new ArrayList();
            // Each element is cast to MediaInfo; a wrong type lands in the catch and the search
            // returns null.
            for (MediaInfo mediaInfo : (List<MediaInfo>) all) {
                if (matches(mediaInfo, key)) {
                    result.add(mediaInfo);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
