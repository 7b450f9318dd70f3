/*
 * Adapts the platform MediaPlayer's info callback, returning the listener's answer on whether the
 * info was handled.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.media.MediaPlayer;

class SystemInfoListener implements MediaPlayer.OnInfoListener{
 final SystemPlayerEngine engine;
 final PlayerEngine.InfoListener listener;
 
 SystemInfoListener(SystemPlayerEngine engine, PlayerEngine.InfoListener listener) {
     this.engine = engine;
     this.listener = listener;
 }
 
 public boolean onInfo(MediaPlayer mp, int what, int extra) {
     return this.listener.onInfo(this.engine, what, extra);
 }
}
