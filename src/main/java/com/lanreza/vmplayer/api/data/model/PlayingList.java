/*
 * Abstract serializable state of what is playing: a raw list of items, a PlayerMode, the current
 * item and an int millisecond value. The no-argument constructor clears everything through reset,
 * while the four-argument constructor stores the given values as they are, without copying the
 * list. Index-based reads and removals act on the stored list directly.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.api.player.PlayerMode;

import java.io.Serializable;
import java.util.List;

public abstract class PlayingList implements Serializable {
    private static final long serialVersionUID = -4684613557531867679L;

    protected List mPlayList;
    protected PlayerMode mPlayerMode;
    protected Object mPlayInfo;
    protected int mPlayMsec;

    public PlayingList() {
        reset();
    }

    public PlayingList(List playList, PlayerMode playerMode, Object playInfo, int playMsec) {
        this.mPlayList = playList;
        this.mPlayerMode = playerMode;
        this.mPlayInfo = playInfo;
        this.mPlayMsec = playMsec;
    }

    public void reset() {
        // Clearing before nulling empties the list object itself, so any other holder of the same
        // list, such as one passed to the constructor or setPlayList, sees it emptied too.
        if (mPlayList != null) {
            mPlayList.clear();
        }
        mPlayList = null;
        mPlayerMode = null;
        mPlayInfo = null;
        mPlayMsec = 0;
    }

    /**
     * Only a null list yields null; there is no range check, so an out-of-range index makes
     * List.get throw IndexOutOfBoundsException.
     */
    public Object getPlayInfo(int index) {
        return mPlayList == null ? null : mPlayList.get(index);
    }

    /**
     * The bounds test runs before the lock is taken and returns false for a null list or an index
     * outside 0 to size minus 1; the lock on this object guards only against other code that also
     * locks it.
     */
    public boolean removePlayInfo(int index) {
        if (mPlayList == null || index < 0 || index >= mPlayList.size()) {
            return false;
        }
        synchronized (this) {
            mPlayList.remove(index);
        }
        return true;
    }

    public List getPlayList() {
        return mPlayList;
    }

    public void setPlayList(List list) {
        this.mPlayList = list;
    }

    public PlayerMode getPlayerMode() {
        return mPlayerMode;
    }

    public void setPlayerMode(PlayerMode playerMode) {
        this.mPlayerMode = playerMode;
    }

    public Object getPlayInfo() {
        return mPlayInfo;
    }

    public void setPlayInfo(Object playInfo) {
        this.mPlayInfo = playInfo;
    }

    public int getPlayMsec() {
        return mPlayMsec;
    }

    public void setPlayMsec(int playMsec) {
        this.mPlayMsec = playMsec;
    }

}
