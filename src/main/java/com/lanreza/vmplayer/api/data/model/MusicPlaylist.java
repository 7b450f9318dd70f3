/*
 * Named, serializable list of MusicInfo entries whose id is taken from the clock at construction.
 * The backing raw list is created lazily on the first add, and adds and removes lock on the
 * playlist object. Positional lookups return null when out of range, and the existence check
 * compares file paths, while removal compares objects.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicPlaylist implements Serializable {
    private static final long serialVersionUID = -8589010550643220898L;

    /**
     * Set from System.currentTimeMillis in either constructor and never changed afterwards, as
     * there is no setter.
     */
    private long mId;
    private String mName;
    private List mPlaylist;

    public MusicPlaylist() {
        this.mId = System.currentTimeMillis();
    }

    public MusicPlaylist(String name) {
        this.mId = System.currentTimeMillis();
        this.mName = name;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(List playlist) {
        this.mPlaylist = playlist;
    }

    public MusicInfo getMusicInfo(int position) {
        // Returns null for a null list or any position outside 0 to size minus 1; with three
        // entries, positions -1 and 3 both give null while 2 gives the last entry.
        return (mPlaylist != null) && (position >= 0 && position < mPlaylist.size()) ?
            (MusicInfo) mPlaylist.get(position) : null;
    }

    /**
     * Matches on getData, the stored path, so a different MusicInfo object with the same path
     * counts as present.
     */
    public boolean isMusicExist(MusicInfo musicInfo) {
        if (mPlaylist == null || musicInfo == null) {
            return false;
        }

        for (Object item : mPlaylist) {
            if (((MusicInfo) item).getData().equals(musicInfo.getData())) {
                return true;
            }
        }
        return false;
    }

    public int getPlaylistCount() {
        return mPlaylist == null ? 0 : mPlaylist.size();
    }

    public boolean addMusicInfo(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return false;
        }

        // The null check, list creation and add all sit inside the lock, so two concurrent first
        // adds cannot each create a separate list.
        synchronized (this) {
            if (mPlaylist == null) {
                mPlaylist = new ArrayList();
            }
            return mPlaylist.add(musicInfo);
        }
    }

    /**
     * Removal uses List.remove(Object), which relies on equals; MusicInfo and MediaInfo define no
     * equals, so only the identical object is removed, unlike isMusicExist, which matches by path.
     */
    public boolean removeMusicInfo(MusicInfo musicInfo) {
        if ((mPlaylist == null) || (musicInfo == null)) {
            return false;
        }

        synchronized (this) {
            return mPlaylist.remove(musicInfo);
        }
    }

}
