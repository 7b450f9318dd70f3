/*
 * Adapts Apollo's info callback to PlayerEngine.InfoListener, passing the engine and returning the
 * listener's boolean result to Apollo unchanged.
 */
package com.lanreza.vmplayer.util.player.engine;

import com.UCMobile.Apollo.MediaPlayer;

class ApolloInfoListener implements MediaPlayer.OnInfoListener {
    final ApolloPlayerEngine engine;
    final PlayerEngine.InfoListener listener;
    
    ApolloInfoListener(ApolloPlayerEngine engine, PlayerEngine.InfoListener listener) {
        this.engine = engine;
        this.listener = listener;
    }
    
    public boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
        return this.listener.onInfo(this.engine, what, extra);
    }
}
