/*
 * ScanLoader for privacy videos that pairs the shared VideoThumbnailCache for thumbnails with
 * LocalVideoInfoProvider as its info parser, both obtained through the inherited context.
 */
package com.lanreza.vmplayer.api.data.privacy;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ScanLoader;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.thumbnail.LocalVideoInfoProvider;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;

public class PrivacyVideoPlayerCache extends ScanLoader {
    @Override
    protected ThumbnailLoader createThumbnailLoader() {
        return VideoThumbnailCache.getInstance(context);
    }

    protected PrivacyVideoPlayerCache(DataHub hub) {
        super(hub);
        // Replaces the inherited infoParser once the superclass constructor has run.
        this.infoParser = LocalVideoInfoProvider.getInstance(context);
    }
}
