/*
 * Concrete PlayingList for music: the full constructor narrows the current-item argument to
 * MusicInfo and passes every value unchanged to the base, while the empty constructor leaves all
 * fields reset to null or 0.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.api.player.PlayerMode;

import java.util.List;

public class MusicPlayingList extends PlayingList {
    private static final long serialVersionUID = -8589010550643220898L;

    public MusicPlayingList() {
        super();
    }

    public MusicPlayingList(List playList, PlayerMode playerMode, MusicInfo musicInfo, int playMsec) {
        super(playList, playerMode, musicInfo, playMsec);
    }
}
