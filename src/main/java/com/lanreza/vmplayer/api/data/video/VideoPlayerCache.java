/*
 * ScanLoader for ordinary videos that shares VideoThumbnailCache for thumbnails and uses
 * VideoLocalLoader as its info parser, both obtained through the inherited context.
 */
package com.lanreza.vmplayer.api.data.video;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ScanLoader;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.video.VideoLocalLoader;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;

public class VideoPlayerCache extends ScanLoader {
    @Override
    protected ThumbnailLoader createThumbnailLoader() {
        return VideoThumbnailCache.getInstance(context);
    }

    protected VideoPlayerCache(DataHub hub) {
        super(hub);
        // Replaces the inherited infoParser once the superclass constructor has run.
        this.infoParser = VideoLocalLoader.getInstance(context);
    }
}
