/*
 * Adapts the platform MediaPlayer's completion callback to PlayerEngine.CompletionListener,
 * reporting the wrapping engine.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.media.MediaPlayer;

class SystemCompletionListener implements MediaPlayer.OnCompletionListener{
 final SystemPlayerEngine engine;
 final PlayerEngine.CompletionListener listener;
 
 SystemCompletionListener(SystemPlayerEngine engine, PlayerEngine.CompletionListener listener) {
     this.engine = engine;
     this.listener = listener;
 }
 
 public void onCompletion(MediaPlayer mp) {
     this.listener.onCompletion(this.engine);
 }
}
