/*
 * Limits the music history's scan subject to paths that MediaUtils reports as audio files, so
 * other media paths leave this history untouched.
 */
package com.lanreza.vmplayer.api.data.cache.history.music;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.cache.history.PathHistoryCache;

public class MusicHistoryPathCache extends PathHistoryCache {

    public MusicHistoryPathCache(DataHub hub) {
        super(hub);
    }

    @Override
    protected boolean isSupported(String path){
        return MediaUtils.isAudioFile(path);
    }
}
