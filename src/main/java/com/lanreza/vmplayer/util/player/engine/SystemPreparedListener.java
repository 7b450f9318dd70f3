/*
 * Adapts the platform MediaPlayer's prepared callback to PlayerEngine.PreparedListener, reporting
 * the wrapping SystemPlayerEngine.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.media.MediaPlayer;

class SystemPreparedListener implements MediaPlayer.OnPreparedListener{
 final SystemPlayerEngine engine;
 final PlayerEngine.PreparedListener listener;
 
 SystemPreparedListener(SystemPlayerEngine engine, PlayerEngine.PreparedListener listener) {
     this.engine = engine;
     this.listener = listener;
 }
 
 public void onPrepared(MediaPlayer mediaplayer) {
     this.listener.onPrepared(this.engine);
 }
}
