/*
 * Keeps one Vitamio MediaPlayer at a time and turns its callbacks into VPlayerListener calls and a
 * small state number. A client binds, gets the service through LocalBinder, sets listener and
 * calls open(uri). prepareAsync returns at once, and onPrepared later sets prepared; only after
 * that do start, pause, seekTo and the getters reach the player. Every player call is gated on
 * isPrepared, so before preparation or after an error the getters return 0 and the controls do
 * nothing. setDisplay may come before or after open, because the holder is kept and attached to
 * each new player.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

/**
 * Owns the Vitamio MediaPlayer for VPlayerActivity, which binds to it. It pauses playback when a
 * call rings or is taken (state 3; playback stays paused after the call) and hands the player's
 * events to listener.
 */
public class VPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    interface VPlayerListener {

        void onPrepared();

        void onCompletion();

        void onBufferingStart();

        void onBufferingUpdate(int percent);

        void onBufferingEnd();

        void onVideoSizeChanged(int width, int height);

        void onError(int what, int extra);

        void onHwRenderFailed();
    }

    /**
     * State numbers returned by getState. open, onPrepared, onError, start and release write them,
     * and setState stores any int it is given without checking it.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    /** Paused because a call rang or was taken. */
    static final int STATE_RINGING = 3;
    static final int STATE_ERROR = 4;

    /**
     * Set by the binding client and may be null: every callback checks it, so events that come
     * before it is set are dropped, though fields such as prepared and bufferPercent still update.
     */
    VPlayerListener listener;

    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a player made later by open is attached to the same surface.
     */
    private SurfaceHolder surfaceHolder;
    private int state = STATE_IDLE;
    /**
     * True only between onPrepared and the next release or onError; together with a non-null
     * player it is what lets the control methods reach the player.
     */
    private boolean prepared;
    /**
     * Last percent from onBufferingUpdate. It is reset to 0 by release and set to 100 in
     * onPrepared for local media.
     */
    private int bufferPercent;
    /**
     * True for a URI with no scheme or with the file or content scheme.
     */
    private boolean localMedia;

    private final IBinder binder = new LocalBinder();
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;

    class LocalBinder extends Binder {
        VPlayerService getService() {
            return VPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is built with this service and is unregistered in onDestroy, so call events
        // stop once the service is gone.
        phoneListener = new PhoneCallListener(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Drops any current player and starts preparing uri. Returns false when the source cannot be
     * opened.
     */
    boolean open(Uri uri) {
        // Releases any earlier player first, so at most one player exists; this also resets
        // prepared, bufferPercent and state to idle before the new source is set up.
        release();
        try {
            String scheme = uri.getScheme();
            localMedia = scheme == null || "file".equals(scheme) || "content".equals(scheme);
            mediaPlayer = new MediaPlayer(this);
            // All listeners are attached before setDataSource and prepareAsync, so the preparation
            // events reach this service.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnHWRenderFailedListener(new HwRenderFailedListener(this));
            mediaPlayer.setDataSource(this, uri);
            // With no surface yet, the player starts without a display, and a later setDisplay
            // attaches one.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // prepared stays false until onPrepared, so start, seekTo and the getters called now
            // are ignored or return 0.
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            state = STATE_ERROR;
            return false;
        }
    }

    /**
     * Null detaches the display, as when the surface goes away.
     */
    void setDisplay(SurfaceHolder holder) {
        // Stored even when there is no player, so that the next open uses it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * May be called repeatedly; with no player it only resets the fields.
     */
    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercent = 0;
        state = STATE_IDLE;
    }

    boolean isPrepared() {
        // Guards every player call below; prepared alone is not enough, because mediaPlayer is
        // null after release.
        return mediaPlayer != null && prepared;
    }

    void start() {
        if (isPrepared()) {
            mediaPlayer.start();
            // Also moves state from 3 back to 2, so resuming after a call ends the paused-by-call
            // state.
            state = STATE_PREPARED;
        }
    }

    /**
     * Unlike start, pause leaves state unchanged, so a pause made while in state 3 keeps that
     * state.
     */
    void pause() {
        if (isPrepared()) {
            mediaPlayer.pause();
        }
    }

    boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    void seekTo(long position) {
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    long getDuration() {
        // 0 stands for unknown: before preparation, after an error or after release.
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    int getBufferPercent() {
        return bufferPercent;
    }

    int getVideoWidth() {
        return isPrepared() ? mediaPlayer.getVideoWidth() : 0;
    }

    int getVideoHeight() {
        return isPrepared() ? mediaPlayer.getVideoHeight() : 0;
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        state = STATE_PREPARED;
        // A local file is all there from the start.
        if (localMedia) {
            bufferPercent = 100;
        }
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored even with no listener, so getBufferPercent can be polled.
        bufferPercent = percent;
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is no longer usable; nothing may query it before the next open.
        prepared = false;
        state = STATE_ERROR;
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled by this service.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            // Only the buffering start and end codes are passed on; all other info codes are
            // dropped but still answered true.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onBufferingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBufferingEnd();
            }
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
