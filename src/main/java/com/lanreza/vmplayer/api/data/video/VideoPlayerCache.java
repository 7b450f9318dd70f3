package com.lanreza.vmplayer.api.data.video;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ScanLoader;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.video.VideoLocalLoader;
import com.lanreza.vmplayer.api.player.video.VideoThumbnailLoader;

/**
 * Scan loader for regular videos. It shares VideoLocalLoader with VideoScanCache.
 */
public class VideoPlayerCache extends ScanLoader {
    @Override
    protected ThumbnailLoader createCallback() {
        return VideoThumbnailLoader.getInstance(context);
    }

    protected VideoPlayerCache(DataHub hub) {
        super(hub);
        this.infoParser = VideoLocalLoader.getInstance(context);
    }
}
