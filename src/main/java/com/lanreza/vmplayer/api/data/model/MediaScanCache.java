/*
 * Abstract serializable holder for a raw List of cached scan results; the list is protected so
 * subclasses can reach it directly, and it is null until setCacheList assigns it.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;
import java.util.List;

public abstract class MediaScanCache implements Serializable {
    private static final long serialVersionUID = 7673900700326235514L;

    protected List mCacheList;

    public List getCacheList() {
        return mCacheList;
    }

    public void setCacheList(List list) {
        this.mCacheList = list;
    }
}
