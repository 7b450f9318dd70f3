/*
 * Searches the video scan store held by HistoryRepository, matching a key case-insensitively
 * against each video's display name only.
 */
package com.lanreza.vmplayer.api.data.search;

import android.content.Context;

import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;

import java.util.List;

public class VideoSearcher extends MediaSearcher {
    @Override
    protected boolean matches(MediaInfo mediaInfo, String key) {
        return matchesVideo((VideoInfo) mediaInfo, key);
    }

    public VideoSearcher(Context context) {
        super(context);
    }

    @Override
    protected List getAll() {
        // The store is cast to VideoScanCache; a different store type throws inside search's try
        // block, so search returns null.
        return ((VideoScanCache) HistoryRepository.getInstance(this.context).getStore()).getItems();
    }

    protected boolean matchesVideo(VideoInfo video, String key) {
        boolean matches = false;
        if (video == null || key == null) {
            return false;
        }
        try {
            // A null display name leaves matches false; e.g. key "TRIP" matches "Summer trip.mp4"
            // because both sides are lower-cased.
            if (video.getDisplayName() != null) {
                matches = video.getDisplayName().toLowerCase().contains(key.toLowerCase());
            }
            return matches;
        } catch (Exception e) {
            e.printStackTrace();
            return matches;
        }
    }
}
