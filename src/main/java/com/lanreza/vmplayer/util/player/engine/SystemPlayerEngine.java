/*
 * Implements PlayerEngine with android.media.MediaPlayer, forwarding each call to one player built
 * in the constructor. Calls follow that class's state order: setDataSource before prepareAsync,
 * and start only after the prepared callback. Read-only queries catch any exception and return 0
 * or false, so polling in an invalid state yields defaults instead of crashing. Listeners are
 * registered through System adapter classes that report this engine instead of the platform
 * player.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class SystemPlayerEngine implements PlayerEngine{
 /**
  * Set once in the constructor; each method checks it for null before delegating.
  */
 private MediaPlayer player;
 
 public SystemPlayerEngine() {
     this.player = new MediaPlayer();
 }
 
 public void reset() {
     if (player != null)
         player.reset();
 }
 
 /**
  * An IOException from the platform player is not caught here and reaches the caller.
  */
 public void setDataSource(Context context, Uri uri) throws IOException {
     if (player != null)
         player.setDataSource(context, uri);
 }
 
 /**
  * Calling getCurrentPosition in an illegal state can throw; here that is printed and 0 is
  * returned.
  */
 public int getPosition() {
     int position = 0;
     try {
         if (player != null)
             position = player.getCurrentPosition();
     } catch (Exception e) {
         e.printStackTrace();
     }
     return position;
 }
 
 /**
  * A duration of 0 can mean either no media or a failed query.
  */
 public int getDuration() {
     int duration = 0;
     try {
         if (player != null)
             duration = player.getDuration();
     } catch (Exception e) {
         e.printStackTrace();
     }
     return duration;
 }
 
 public boolean isPlaying() {
     boolean isPlaying = false;
     try {
         if (player != null)
             isPlaying = player.isPlaying();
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
 
 public void setScreenOnWhilePlaying(boolean on) {
     if (player != null)
         player.setScreenOnWhilePlaying(on);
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
  * Width and height are also guarded here, returning 0 when the player cannot report a size yet.
  */
 public int getVideoWidth() {
     int width = 0;
     try {
         if (player != null) {
             width = player.getVideoWidth();
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return width;
 }
 
 public int getVideoHeight() {
     int height = 0;
     try {
         if (player != null) {
             height = player.getVideoHeight();
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return height;
 }
 
 /**
  * A new adapter is created on each call, replacing any listener set earlier on the platform
  * player.
  */
 public void setOnPreparedListener(PreparedListener listener) {
     if (player != null)
         player.setOnPreparedListener(new SystemPreparedListener(this,
                 listener));
 }
 
 public void setOnCompletionListener(CompletionListener listener) {
     if (player != null)
         player.setOnCompletionListener(new SystemCompletionListener(this,
                 listener));
 }

 public void setOnBufferingUpdateListener(BufferingListener listener) {
     if (player != null)
         player.setOnBufferingUpdateListener(new SystemBufferingListener(this,
                 listener));
 }
 
 public void setOnErrorListener(ErrorListener listener) {
     if (player != null)
         player.setOnErrorListener(new SystemErrorListener(this, listener));
 }

 public void setOnInfoListener(InfoListener listener) {
     if (player != null)
         player.setOnInfoListener(new SystemInfoListener(this, listener));
 }
}
