/*
 * Adapts the platform MediaPlayer's error callback, returning the listener's answer on whether the
 * error was handled.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.media.MediaPlayer;

class SystemErrorListener implements MediaPlayer.OnErrorListener{
 final SystemPlayerEngine engine;
 final PlayerEngine.ErrorListener listener;
 
 SystemErrorListener(SystemPlayerEngine engine, PlayerEngine.ErrorListener listener) {
     this.engine = engine;
     this.listener = listener;
 }
 
 public boolean onError(MediaPlayer mp, int what, int extra) {
     return this.listener.onError(this.engine, what, extra);
 }
}
