/*
 * Abstract serializable entry pairing a MediaInfo with an int play-to value and a long play time,
 * each stored and read through plain accessors with no checks.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;

public abstract class MediaPlayHistory implements Serializable {
    private static final long serialVersionUID = 2879013800744294853L;

    /**
     * Held by reference, so later changes to the MediaInfo object show through this entry.
     */
    private MediaInfo mMediaInfo;
    private int mPlayTo;
    private long mPlayTime;

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mMediaInfo = mediaInfo;
    }

    public int getPlayTo() {
        return mPlayTo;
    }

    public void setPlayTo(int playTo) {
        this.mPlayTo = playTo;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(long playTime) {
        this.mPlayTime = playTime;
    }

}
