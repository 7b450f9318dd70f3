/*
 * Defines the playback API and callback types that the player UI codes against, so the Apollo and
 * system media players can be swapped. Each callback receives the PlayerEngine that raised it, not
 * the underlying library player. The usual flow is to set a data source and display, call
 * prepareAsync, and start once the prepared callback fires.
 */
package com.lanreza.vmplayer.util.player.engine;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface PlayerEngine {
    /**
     * Percent is passed through from the underlying player's buffering update.
     */
    public interface BufferingListener {
        void onBufferingUpdate(PlayerEngine engine, int percent);
    }
    
    public interface CompletionListener {
        void onCompletion(PlayerEngine engine);
    }
    
    public interface ErrorListener {
        /**
         * The boolean is returned to the underlying player unchanged, so its meaning follows that
         * player's error contract.
         */
        boolean onError(PlayerEngine engine, int what, int extra);
    }
    
    public interface InfoListener {
        /**
         * The what and extra codes come straight from the underlying player and are not
         * translated.
         */
        boolean onInfo(PlayerEngine engine, int what, int extra);
    }
    
    public interface PreparedListener {
        void onPrepared(PlayerEngine engine);
    }
    
    public void reset();

    public int getPosition();

    public int getDuration();

    public void seekTo(int progress);

    public boolean isPlaying();

    public void start();

    public void pause();

    public void stop();

    public void release();

    /**
     * Implementations may throw IOException when the URI cannot be opened.
     */
    public void setDataSource(Context context, Uri uri) throws IOException;

    public void setScreenOnWhilePlaying(boolean screenEnable);

    public void prepareAsync();

    public int getVideoWidth();

    public int getVideoHeight();

    public void setDisplay(SurfaceHolder surfaceHolder);

    public void setOnPreparedListener(PreparedListener listener);

    public void setOnCompletionListener(CompletionListener listener);

    public void setOnBufferingUpdateListener(BufferingListener listener);

    public void setOnErrorListener(ErrorListener listener);

    public void setOnInfoListener(InfoListener listener);
}
