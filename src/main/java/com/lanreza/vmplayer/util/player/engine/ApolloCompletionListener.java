/*
 * Adapts Apollo's completion callback to PlayerEngine.CompletionListener, handing over the
 * wrapping engine instead of the underlying Apollo MediaPlayer.
 */
package com.lanreza.vmplayer.util.player.engine;

import com.UCMobile.Apollo.MediaPlayer;

class ApolloCompletionListener implements MediaPlayer.OnCompletionListener {
    final ApolloPlayerEngine engine;
    final PlayerEngine.CompletionListener listener;
    
    ApolloCompletionListener(ApolloPlayerEngine engine, PlayerEngine.CompletionListener listener) {
        this.engine = engine;
        this.listener = listener;
    }
    
    public void onCompletion(MediaPlayer mediaplayer) {
        this.listener.onCompletion(this.engine);
    }
}
