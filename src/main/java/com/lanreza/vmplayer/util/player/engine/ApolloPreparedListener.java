package com.lanreza.vmplayer.util.player.engine;

import com.UCMobile.Apollo.MediaPlayer;

/**
 * Bridges Apollo's prepared callback to PlayerEngine.PreparedListener.
 */
class ApolloPreparedListener implements MediaPlayer.OnPreparedListener {
    final ApolloPlayerEngine engine;
    final PlayerEngine.PreparedListener listener;
    
    ApolloPreparedListener(ApolloPlayerEngine engine, PlayerEngine.PreparedListener listener) {
        this.engine = engine;
        this.listener = listener;
    }
    
    public void onPrepared(MediaPlayer mediaplayer) {
        // Drops the Apollo player and passes the wrapping engine.
        this.listener.onPrepared(this.engine);
    }
}
