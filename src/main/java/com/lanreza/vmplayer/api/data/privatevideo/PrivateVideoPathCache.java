/*
 * Scan subject whose supported paths are exactly the files listed in the hub's private video
 * store, matched as rootPath + separator + fileName. Removing a path re-checks every stored entry
 * against disk instead of removing just that path, and refreshing does nothing.
 */
package com.lanreza.vmplayer.api.data.privatevideo;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;
import com.lanreza.vmplayer.api.data.model.PrivateVideoInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PrivateVideoPathCache extends MediaScanSubject {
    PrivateVideoPathCache(DataHub hub) {
        super(hub);
    }

    @Override
    public void removePath(String path) {
        ((PrivateVideoListCache) this.hub.getStore()).removeMissingFiles();
    }

    @Override
    public void refreshPath(String path) {
    }

    @Override
    protected boolean isSupported(String path) {
        return isAllowedPath(path);
    }

    private boolean isAllowedPath(String path) {
        List privateVideoInfoList = ((PrivateVideoListCache) this.hub.getStore()).getItems();
        boolean contain = false;
        if (privateVideoInfoList == null) {
            // With no list loaded yet, no path is supported.
            return false;
        }
        try {
            Iterator it = privateVideoInfoList.iterator();
            while (it.hasNext()) {
                PrivateVideoInfo video = (PrivateVideoInfo) it.next();
                if ((video.getRootPath() + File.separator + video.getFileName()).equals(path)) {
                    contain = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contain;
    }
}
