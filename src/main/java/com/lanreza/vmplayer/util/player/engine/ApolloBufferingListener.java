/*
 * Adapts Apollo's buffering callback to PlayerEngine.BufferingListener, passing the wrapping
 * engine rather than the raw MediaPlayer so callers see only PlayerEngine.
 */
package com.lanreza.vmplayer.util.player.engine;

import com.UCMobile.Apollo.MediaPlayer;

class ApolloBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final ApolloPlayerEngine engine;
    final PlayerEngine.BufferingListener listener;
    
    ApolloBufferingListener(ApolloPlayerEngine engine, PlayerEngine.BufferingListener listener) {
        this.engine = engine;
        this.listener = listener;
    }
    
    public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
        this.listener.onBufferingUpdate(this.engine, percent);
    }
}
