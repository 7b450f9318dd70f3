/*
 * Hosts the music player in a started service. On creation it registers MusicControlReceiver for
 * the REQUEST actions, which it unregisters on destruction along with the notification and
 * foreground state. Each start command tries to go foreground with the player's notification, and
 * the service asks to be restarted if killed. Binding is not offered. While music is playing, the
 * lock-screen activity can be opened over the device lock.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lanreza.vmplayer.api.player.MediaButtonEventReceiver;
import com.lanreza.vmplayer.api.player.PlayerController;
import com.lanreza.vmplayer.api.player.PlayerService;
import com.lanreza.vmplayer.ui.module.main.screenlock.MusicScreenLockActivity;

public class MusicPlayerService extends PlayerService {
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver receiver = new MusicControlReceiver(this);

    public MusicPlayerService() {
        this.tag = "MusicPlayerService";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_PLAY");
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_PAUSE");
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_RESUME");
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_PLAY_PREVIOUS");
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_PLAY_NEXT");
        filter.addAction("com.prinetor.action.REQUEST_MUSIC_STOP");
        registerReceiver(this.receiver, filter);
    }

    @Override
    protected PlayerController getPlayer() {
        // Returns the shared MusicPlayer. If it was created elsewhere first, it keeps that earlier
        // context rather than this service.
        return MusicPlayer.getInstance(this);
    }

    @Override
    protected ComponentName getMediaButtonComponent() {
        return new ComponentName(getPackageName(), MediaButtonEventReceiver.class.getName());
    }

    @Override
    protected void pauseIfPlaying() {
        // Only pauses when playback is active, so a call while paused or stopped does nothing.
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    protected void onPlayerReset() {
    }

    @Override
    protected void onPlayerPrepared() {
    }

    @Override
    protected void onPlayerError() {
    }

    @Override
    protected void onPlayerComplete() {
    }

    @Override
    protected void showLockScreen() {
    	// The lock-screen activity is only started while music is playing.
    	if (this.player.isPlaying()) {
            Intent intent = new Intent(this, MusicScreenLockActivity.class);
            // Intent.FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void startForegroundNotification(){
            try{
                // The service only goes foreground once playerNotification has built a notification.
                // Until then it stays a background service.
                if(this.player != null && this.player.getPlayerNotification() != null && this.player.getPlayerNotification().getNotification() != null){
                    // The same id, 1000, is used on every start command, so later calls replace
                    // the same foreground notification rather than adding another.
                    this.startForeground( 1000, this.player.getPlayerNotification().getNotification()); 
                }
                
            }
            catch(Exception ex){
			ex.printStackTrace();
            }
    }

    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	startForegroundNotification();
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
         // Returns null, so clients cannot bind to this service.
         return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    
    @Override 
    public void onTaskRemoved(Intent rootIntent) {
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the notification, unregisters the receiver registered in onCreate, and then
        // leaves the foreground state with its notification removed.
        this.player.clearNotification();
        unregisterReceiver(receiver);
        stopForeground(true);
    }
}
