/*
 * Abstract serializable holder for a raw List of history entries, stored and returned by
 * reference, and null until setMediaPlayHistoryList assigns it.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;
import java.util.List;

public abstract class MediaPlayHistorySet implements Serializable {
    private static final long serialVersionUID = -7165240243115819030L;

    private List mMediaPlayHistoryList;

    public List getMediaPlayHistoryList() {
        return mMediaPlayHistoryList;
    }

    public void setMediaPlayHistoryList(List list) {
        this.mMediaPlayHistoryList = list;
    }

}
