/*
 * Serializable collection of PrivateVideoInfo entries whose backing raw list is created lazily on
 * the first add. Adds and removes lock on the set object. Removal relies on List.remove(Object),
 * and since PrivateVideoInfo defines no equals, only the identical instance is removed.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateVideoSet implements Serializable {
    private static final long serialVersionUID = 4962260750766310315L;

    private List mPrivateVideoInfoList;

    public List getPrivateVideoInfoList() {
        return mPrivateVideoInfoList;
    }

    public void setPrivateVideoInfoList(List list) {
        this.mPrivateVideoInfoList = list;
    }

    public boolean addPrivateVideoInfo(PrivateVideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }

        synchronized (this) {
            // The null check and list creation sit inside the lock, so two concurrent first adds
            // cannot each create a separate list and lose an entry.
            if (mPrivateVideoInfoList == null) {
                mPrivateVideoInfoList = new ArrayList();
            }
            return mPrivateVideoInfoList.add(videoInfo);
        }
    }

    public boolean removePrivateVideoInfo(PrivateVideoInfo videoInfo) {
        // A null list or null entry returns false before locking, so nothing is created on
        // removal.
        if ((mPrivateVideoInfoList == null) || (videoInfo == null)) {
            return false;
        }

        synchronized (this) {
            return mPrivateVideoInfoList.remove(videoInfo);
        }
    }

}
