/*
 * Scan subject that accepts a path only when MediaUtils.isPrivacyVideoFile says so; all other
 * scanning behavior comes from MediaScanSubject and the hub it is given.
 */
package com.lanreza.vmplayer.api.data.privacy;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

public class PrivacyVideoPathCache extends MediaScanSubject {
    PrivacyVideoPathCache(DataHub hub) {
        super(hub);
    }

    @Override
    protected boolean isSupported(String path) {
        return MediaUtils.isPrivacyVideoFile(path);
    }
}
