/*
 * Video subtype of PlayingList whose constructors pass every argument to the base class. The
 * four-argument form requires the current item to be a VideoInfo, while the list itself stays a
 * raw List.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.api.player.PlayerMode;

import java.util.List;

public class VideoPlayingList extends PlayingList {
    private static final long serialVersionUID = 773210304201218698L;

    public VideoPlayingList() {
        super();
    }

    public VideoPlayingList(List playList, PlayerMode playerMode, VideoInfo currentMediaInfo, int playMsec) {
        super(playList, playerMode, currentMediaInfo, playMsec);
    }
}
