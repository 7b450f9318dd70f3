/*
 * Limits the video history's scan subject to paths that MediaUtils reports as video files, so
 * other media paths leave this history untouched.
 */
package com.lanreza.vmplayer.api.data.cache.history.video;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.cache.history.PathHistoryCache;

public class VideoHistoryPathCache extends PathHistoryCache {

    public VideoHistoryPathCache(DataHub hub) {
        super(hub);
    }

    @Override
    protected boolean isSupported(String path){
        return MediaUtils.isVideoFile(path);
    }

}
