/*
 * Scan subject that accepts a path only when MediaUtils.isVideoFile says it is a video file; all
 * other behavior comes from MediaScanSubject.
 */
package com.lanreza.vmplayer.api.data.video;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

public class VideoPathCache extends MediaScanSubject {
    VideoPathCache(DataHub hub) {
        super(hub);
    }

    @Override
    protected boolean isSupported(String path) {
        return MediaUtils.isVideoFile(path);
    }
}
