/*
 * Plays one MusicInfo at a time on an Android MediaPlayer, holds audio focus while playing and
 * reports each transition to the single listener inherited from PlayerEngine. play() resets the
 * player, sets its data source and starts asynchronous preparation. onPrepared then starts
 * playback, sends the success event, adds a history entry and reports onStarted, while onError and
 * onCompletion end in the Stop state. The state field decides whether play() reuses the player or
 * builds a new one through initPlayer. playInfo is set in play() and cleared by stop, reset and
 * release, and the analytics and history methods read it. Control methods are synchronized on the
 * instance, and failures are caught, printed and reported as analytics events instead of being
 * thrown.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryStore;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayHistory;
import com.lanreza.vmplayer.api.player.PlayerEngine;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.util.Analytics;

/**
 * 音乐播放
 */
public class MusicPlayerEngine extends PlayerEngine
        implements AudioManager.OnAudioFocusChangeListener,
                android.media.MediaPlayer.OnCompletionListener,
                android.media.MediaPlayer.OnErrorListener,
                android.media.MediaPlayer.OnPreparedListener
		{

    /**
     * Never null after the constructor; stop, reset, release and the position queries all act on
     * whichever instance is current.
     */
    private  MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    /**
     * Links a focus loss to the next focus gain: the gain branch resumes only while this is true,
     * then clears it.
     */
    private boolean resumeAfterFocusGain = false;

    /**
     * Generic entry from PlayerEngine; an item that is not a MusicInfo throws ClassCastException
     * here, outside the try in play(MusicInfo).
     */
    @Override
    public boolean play(Object item) {
        return play((MusicInfo) item);
    }

    /**
     * Builds the first player up front, so mediaPlayer is never null. Later calls replace it only
     * through initPlayer.
     */
    public MusicPlayerEngine(Context context){
        super(context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initPlayer();
        // historyCache and store are inherited fields; the casts fix them to the music store types
        // that recordHistory and play() use.
        historyCache = (MusicHistoryStore) MusicCacheManager.getInstance(this.context).getStore();
        store = (LocalMusicScanCache) MusicDataManager.getInstance(this.context).getStore();
    }

    /**
     * Releases the old mediaPlayer, replaces it with a new instance and binds this object as its
     * prepared, completion and error listener. play() calls it only when state is Stop.
     */
    private synchronized void initPlayer(){
        // Releasing first frees the old player before the only reference to it is overwritten.
        if(mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }


    @Override
	public int getPosition() {
        // Returns 0 when stopped; while playing or paused, the player's position. Returns -1 only
        // when the player throws.
        int position = -1;

        try {
            // The isPlaying check covers a player that is already playing while state still says
            // Stop, which is the case inside onPrepared between start and the state assignment.
            if(mediaPlayer.isPlaying() || state != PlayerState.Stop){
                position = mediaPlayer.getCurrentPosition();
            } else {
                position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    @Override
	public int getDuration() {
        // Same rule as getPosition: the real duration while playing or paused, 0 when stopped, and
        // -1 if the player throws. logPlaySuccess runs before state becomes Play, which is why
        // onPrepared starts playback first.
        int duration = -1;

        try {
            if(mediaPlayer.isPlaying() || state != PlayerState.Stop){
                duration = mediaPlayer.getDuration();
            } else {
                duration = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Rejects a null info, or a null or empty data path, before touching the player. Returns true
     * once preparation has been started, false when audio focus is refused; playback itself begins
     * in onPrepared.
     */
    public synchronized boolean play(MusicInfo info){
        if(info == null) return false;
        if(info.getData() == null) return false;
        if(info.getData().equals(""))return false;

        try {
            // A nested lock on the object the synchronized method already holds. Inside it, a Play
            // state is paused to Pause, so only an engine that is already stopped gets a new
            // player.
            synchronized (this) {
                /**
                 *如果播放器正在播放音乐，先暂停
                 */
                if(state == PlayerState.Play) pause();
                /**
                 * 如果播放器已停止，重新创建播放器
                 */
                if(state == PlayerState.Stop) initPlayer();

                // The new-media flag is cleared before preparation, so it stays cleared even if
                // preparation later fails.
                if(store != null && info.isNewMedia()){
                    store.markAsRead(info.getMediaPath());
                }

                // Sent before reset and the focus request, so a start event is counted even when
                // focus is refused or the source later fails.
                reportPlayStart(info);
                // reset returns the player to the idle state that setDataSource requires, whether
                // it was paused or newly created. It also clears playInfo, so the new info must be
                // assigned after this call.
                reset();
                // Without audio focus (refused during a call, say) the track stays unplayed.
                if(!requestFocus()) return false;
                // If focus was refused, the return above leaves playInfo null and state at Stop
                // from reset, so the next play() builds a new player.
                playInfo = info;
                mediaPlayer.setDataSource(((MusicInfo)playInfo).getData());
                // Asynchronous: onPrepared or onError arrives later.
                mediaPlayer.prepareAsync();
            }

            // True means only that preparation has started; a later preparation failure reaches
            // listeners through onFailed, not through this return value.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Records which method failed; onError below then also sends a play-error event with
            // what and extra of -1, if playInfo was already set.
            logException("play", e);
            // Failures go through the same path as player errors. Listeners receive onFailed and
            // state becomes Stop, so the next play() builds a new player.
            onError(mediaPlayer, -1, -1);
        }

        return false;
    }

    /** 判断是否正在播放 */
    private boolean isPlayingSafe(){
        // Falls back to false when isPlaying() throws, so callers treat an unusable player as not
        // playing.
        boolean playing = false;

        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playing;
    }

    /** 暂停 */
    @Override
    public synchronized boolean pause() {

        // Only a playing player is paused; otherwise this returns false and no listener is told.
        // State becomes Pause, not Stop, so play() keeps the same player instance.
        if(isPlayingSafe()){
            try {
                mediaPlayer.pause();
                state = PlayerState.Pause;
                // 报告暂停
                if(listener != null){
                    listener.onPaused();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                logException("pause", e);
            }
        }

        return false;
    }

    /** 恢复 */
    @Override
    public synchronized boolean resume() {

        // If no source is prepared, start() throws, and this logs the failure and returns false.
        // Refused audio focus also returns false and leaves the player paused.
        if(!isPlayingSafe()){
            try {
                // Focus is asked for again on each resume, since stop gives it back and a focus
                // loss may have taken it.
                if(!requestFocus()) return false;
                //播放开始
                mediaPlayer.start();
                state = PlayerState.Play;

                if(listener != null){
                    listener.onResumed();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                logException("resume", e);
            }
        }

        return false;
    }

    /** 跳转到指定位置 */
    @Override
    public synchronized boolean seekTo(int msec) {

        try {
            // seekTo completes asynchronously, so onSeek fires before the position has moved. msec
            // is passed through unchecked.
            mediaPlayer.seekTo(msec);
            if(listener != null){
                listener.onSeek(msec);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("seek", e);
        }
        return false;
    }

    /** 停止 */
    @Override
    public synchronized boolean stop() {

        try {
            // Stopping (also on completion, failure and release, which stop first) gives audio
            // focus back; play() and resume() ask for it again.
            audioManager.abandonAudioFocus(this);
            // Leaves playInfo null, so analytics and history calls are skipped until the next
            // play().
            mediaPlayer.stop();
            // stop does not rebuild the player; the Stop state makes the next play() do that
            // through initPlayer.
            playInfo = null;
            state = PlayerState.Stop;
            if(listener != null){
                listener.onStopped();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("stop", e);
        }

        return false;
    }

    /** 重置 */
    @Override
    public synchronized boolean reset() {

        try {
            mediaPlayer.reset();
            playInfo = null;
            // play() calls this too, so state stays Stop during preparation until onPrepared sets
            // Play. A second play() in that window builds a new player and releases the one still
            // preparing.
            state = PlayerState.Stop;
            if(listener != null){
                listener.onReset();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("reset", e);
        }

        return false;
    }

    /** 释放 */
    @Override
    public synchronized boolean release() {

        try {
            // Stops first, so listeners see onStopped before onReleased. After release this
            // instance is unusable, and only the Stop state lets play() replace it.
            stop();
            // stop() catches its own exceptions, so this release is reached even when stopping
            // fails.
            mediaPlayer.release();
            playInfo = null;
            state = PlayerState.Stop;
            if(listener != null){
                listener.onReleased();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logException("release", e);
        }

        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {

        try {
            synchronized (this) {
                // Playback must start before logPlaySuccess, because getDuration reports 0 unless
                // the player is playing. It starts the player that was prepared: one replaced
                // since then is released, so its start throws and nothing below is recorded.
                mp.start();
                logPlaySuccess();
                // recordHistory and the logging both read playInfo, which play() set before
                // prepareAsync.
                recordHistory();
                state = PlayerState.Play;

                if(listener != null){
                    listener.onStarted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logException("onPrepared", e);
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        // 停止播放
        stop();
        // 重置播放器
        reset();
        // 释放播放器相关的所有资源
        release();
        // Completion runs stop, reset and release in that order. The player ends released with
        // state Stop, and onCompleted fires last.
        if(listener != null){
            listener.onCompleted();
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Logged before any state change, using the playInfo still set. Returning true tells
        // MediaPlayer the error is handled, so onCompletion is not also called.
        logPlayError(what, extra);
        // playInfo and the player are left as they are; only the Stop state makes the next play()
        // release this player and create a new one.
        state = PlayerState.Stop;
        if(listener != null){
            listener.onFailed();
        }
        return true;
    }

    /**
     * Uses the duration stored in the item, because the player has not loaded the source at this
     * point.
     */
    private void reportPlayStart(MusicInfo info){
        // Items without a playing type are not reported. The three cases differ only in the type
        // label.
        if(info == null || info.getPlayingType() == null) return;

        try {
            switch (info.getPlayingType()) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("mine_music_play",
                        "name",  info.getFileName(),
                        "path",  info.getData(),
                        "duration", info.getDuration(),
                        "type",  "Sdcard");
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("mine_music_play",
                        "name",  info.getFileName(),
                        "path",  info.getData(),
                        "duration", info.getDuration(),
                        "type",  "Online");
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("mine_music_play",
                        "name",  info.getFileName(),
                        "path",  info.getData(),
                        "duration", info.getDuration(),
                        "type",  "Other");
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logPlaySuccess(){
        // Same event shape as reportPlayStart, but the duration comes from the player rather than
        // from info.
        if(playInfo == null || ((MusicInfo) playInfo).getPlayingType() == null) return;

        try {
            switch (((MusicInfo) playInfo).getPlayingType()) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("mine_music_play_success",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Sdcard");
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("mine_music_play_success",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Online");
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("mine_music_play_success",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Other");
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called first in onError, so the duration reflects the state before it becomes Stop: the real
     * duration for an error during playback, and 0 for a failure during preparation, when reset
     * has already set Stop.
     */
    private void logPlayError(int what, int extra){
        if(playInfo == null || ((MusicInfo) playInfo).getPlayingType() == null) return;

        try {
            // For example, what -1 and extra -1 give "what:-1,extra:-1", which is the pair play()
            // passes on its own failures.
            String msg = "what:" + what + ",extra:" + extra;
            switch (((MusicInfo) playInfo).getPlayingType()) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("mine_music_play_error",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Sdcard",
                        "msg",  msg);
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("mine_music_play_error",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Online",
                        "msg",  msg);
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("mine_music_play_error",
                        "name",  ((MusicInfo) playInfo).getFileName(),
                        "path",  ((MusicInfo) playInfo).getData(),
                        "duration", this.getDuration(),
                        "type",  "Other",
                        "msg",  msg);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null method or exception is ignored; e.getMessage() may be null and is sent as it is.
     */
    private void logException(String method, Exception e){
        if(method == null || e == null) return;

        try {
            Analytics.getInstance().track("mine_music_play_exception",
                    "method", method,
                    "msg", e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 插入历史记录表 */
    private void recordHistory(){
        // Called from onPrepared after playback starts; a null playInfo means nothing is recorded.
        if(playInfo == null) return;

        try {
            MusicPlayHistory history = new MusicPlayHistory();
            history.setMediaInfo((MediaInfo)playInfo);
            history.setPlayTime(System.currentTimeMillis());
            // Each successful start inserts a new entry with position 0.
            history.setPlayTo(0);

            // historyCache is the store fetched in the constructor; a failure here is only
            // printed, so playback goes on.
            historyCache.addHistory(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 请求音频焦点 */
    private synchronized boolean requestFocus(){
        // Asks for permanent focus on the music stream. This object is also the focus listener, so
        // later changes arrive in onAudioFocusChange.
        boolean granted = false;

        try {
            // Exceptions are swallowed and reported as false.
            granted = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return granted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Only permanent gain and loss are handled. Transient loss and ducking are ignored.
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            // resume playback
            if (!isPlayingSafe() && resumeAfterFocusGain){
                // resume() asks for focus again and, when it is granted, restarts the same player
                // where it was paused.
                resume();
                resumeAfterFocusGain = false;
            }
            break;

        case AudioManager.AUDIOFOCUS_LOSS:
            // pause playback
            if(isPlayingSafe()){
                pause();
                // Set only when focus loss paused active playback, so a pause the user made is
                // never resumed on regain.
                resumeAfterFocusGain = true;
            }
            break;
        }
    }
}
