/*
 * Scan subject that accepts only audio file paths; its package-private constructor lets only
 * classes in this package create it.
 */
package com.lanreza.vmplayer.api.data.cache.music;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

public class MusicFileFilterCache extends MediaScanSubject {

    MusicFileFilterCache(DataHub hub){
        super(hub);
    }

    @Override
    protected boolean isSupported(String path){
        return MediaUtils.isAudioFile(path);
    }
}
