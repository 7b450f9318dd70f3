/*
 * Serializable holder for a raw List of playlists, assigned and returned by reference with no
 * copying, and null until setMusicPlaylistList is called.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;
import java.util.List;

public class MusicPlaylistSet implements Serializable {
    private static final long serialVersionUID = 7211479362903929292L;

    private List mMusicPlaylistList;

    public List getMusicPlaylistList() {
        return mMusicPlaylistList;
    }

    public void setMusicPlaylistList(List list) {
        this.mMusicPlaylistList = list;
    }

}
