/*
 * Scan subject for play history that ignores path refreshes and, when a path is removed, drops the
 * matching entry from the hub's store.
 */
package com.lanreza.vmplayer.api.data.cache.history;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

public abstract class PathHistoryCache extends MediaScanSubject {

    protected PathHistoryCache(DataHub hub){
        super(hub);
    }

    @Override
    public void refreshPath(String path){
    }

    @Override
    public void removePath(String path){
        // The store is cast to PlayHistoryCache, so the hub must hold one.
        if(path != null){
            ((PlayHistoryCache) hub.getStore()).removeByPath(path);
        }
    }
}
