/*
 * Implements PlayerEngine on top of Apollo's MediaPlayer, forwarding each call to one player
 * created in the constructor. Queries such as position, duration and playing state catch any
 * exception and fall back to 0 or false, so UI polling cannot crash on a player in the wrong
 * state. Callbacks are registered by wrapping the engine-neutral listeners in Apollo adapter
 * classes. Those adapters report this engine back, so listener code works the same for this engine
 * and the system one.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.UCMobile.Apollo.MediaPlayer;

public class ApolloPlayerEngine implements PlayerEngine {
 /**
  * Assigned only in the constructor, and every method is guarded by a null check on it.
  */
 private MediaPlayer player;
 
 /**
  * The Apollo player needs a Context at construction, unlike the system engine.
  */
 public ApolloPlayerEngine(Context context) {
     this.player = new MediaPlayer(context);
 }
 
 public void reset() {
     if (player != null)
         player.reset();
 }
 
 /**
  * Declares no checked exception, although the interface allows IOException.
  */
 public void setDataSource(Context context, Uri uri) {
     if (player != null)
         player.setDataSource(context, uri);
 }
 
 /**
  * Any exception from the player is printed and 0 is returned, so callers cannot tell a failure
  * from a position at the start.
  */
 public int getPosition() {
     int position = 0;
     try {
         if (player != null) {
             position = player.getCurrentPosition();
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return position;
 }
 
 public int getDuration() {
     int duration = 0;
     try {
         if (player != null) {
             duration = player.getDuration();
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return duration;
 }
 
 public boolean isPlaying() {
     boolean isPlaying = false;
     try {
         if (player != null) {
             isPlaying = player.isPlaying();
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return isPlaying;
 }
 
 public void seekTo(int progress) {
     if (player != null)
         player.seekTo(progress);
 }
 
 public void start() {

     if (player != null)
         player.start();
 }
 
 public void pause() {
     if (player != null)
         player.pause();
 }
 
 public void stop() {
     if (player != null)
         player.stop();
 }
 
 public void release() {
     if (player != null)
         player.release();
 }
 
 public void setScreenOnWhilePlaying(boolean screenOn) {
     if (player != null)
         player.setScreenOnWhilePlaying(screenOn);
 }
 
 public void setDisplay(SurfaceHolder holder) {
     if (player != null)
         player.setDisplay(holder);
 }
 
 public void prepareAsync() {
     if (player != null)
         player.prepareAsync();
 }
 
 /**
  * Unlike the system engine, these size queries are not wrapped in try/catch, so a player
  * exception propagates to the caller.
  */
 public int getVideoWidth() {
     return player != null ? player.getVideoWidth() : 0;
 }
 
 public int getVideoHeight() {

     return player != null ? player.getVideoHeight() : 0;
 }
 
 /**
  * Each registration wraps the listener in a new adapter, and the player keeps only the latest one
  * it was given.
  */
 public void setOnPreparedListener(PreparedListener listener) {
     if (player != null)
         player.setOnPreparedListener(new ApolloPreparedListener(this,
                 listener));
 }
 
 public void setOnCompletionListener(CompletionListener listener) {
     if (player != null)
         player.setOnCompletionListener(new ApolloCompletionListener(this,
                 listener));
 }
 
 public void setOnBufferingUpdateListener(BufferingListener listener) {
     if (player != null)
         player.setOnBufferingUpdateListener(new ApolloBufferingListener(this,
                 listener));
 }
 
 public void setOnErrorListener(ErrorListener listener) {
     if (player != null)
         player.setOnErrorListener(new ApolloErrorListener(this, listener));
 }
 
 public void setOnInfoListener(InfoListener listener) {
     if (player != null)
         player.setOnInfoListener(new ApolloInfoListener(this, listener));
 }
}
