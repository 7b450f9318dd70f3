/*
 * Adapts Apollo's error callback to PlayerEngine.ErrorListener, passing the engine and returning
 * the listener's boolean result to Apollo unchanged.
 */
package com.lanreza.vmplayer.util.player.engine;

import com.UCMobile.Apollo.MediaPlayer;

class ApolloErrorListener implements MediaPlayer.OnErrorListener {
    final ApolloPlayerEngine engine;
    final PlayerEngine.ErrorListener listener;
    
    ApolloErrorListener(ApolloPlayerEngine engine, PlayerEngine.ErrorListener listener) {
        this.engine = engine;
        this.listener = listener;
    }
    
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        return this.listener.onError(this.engine, what, extra);
    }
}
