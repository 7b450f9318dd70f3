/*
 * Adapts android.media.MediaPlayer's buffering callback to PlayerEngine.BufferingListener,
 * reporting the wrapping SystemPlayerEngine.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.media.MediaPlayer;

class SystemBufferingListener implements MediaPlayer.OnBufferingUpdateListener{
 final SystemPlayerEngine engine;
 final PlayerEngine.BufferingListener listener;
 
 SystemBufferingListener(SystemPlayerEngine engine, PlayerEngine.BufferingListener listener) {
     this.engine = engine;
     this.listener = listener;
 }
 
 public void onBufferingUpdate(MediaPlayer mp, int percent) {
     this.listener.onBufferingUpdate(this.engine, percent);
 }
}
