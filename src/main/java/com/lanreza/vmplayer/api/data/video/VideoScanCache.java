/*
 * Scan cache for ordinary videos that uses the cache name VideoScanCache.db, keys each VideoInfo
 * by its data path and parses entries with VideoLocalLoader.
 */
package com.lanreza.vmplayer.api.data.video;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.video.VideoLocalLoader;

public class VideoScanCache extends MusicScanner {

    @Override
    protected String getCacheName() {
        return "VideoScanCache.db";
    }

    @Override
    public String getPath(Object item) {
        // Casts the item, so only a VideoInfo or null is accepted; null gives a null key.
        return getDataKey((VideoInfo) item);
    }

    protected VideoScanCache(DataHub hub) {
        super(hub);
        this.mediaParser = VideoLocalLoader.getInstance(context);
    }

    public String getDataKey(VideoInfo video) {
        return video == null ? null : video.getData();
    }
}
