/*
 * Broadcasts the current position and duration on message 1 and repeats every second while the
 * player is in the Play state.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanreza.vmplayer.api.player.PlayerState;

class PlaybackProgressHandler extends Handler {

	final MusicPlayer musicPlayer;

	PlaybackProgressHandler(MusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1){
			Intent intent = new Intent();
			intent.setAction("com.prinetor.action.RESPONSE_MUSIC_PLAYING");
			intent.putExtra("CurrentDuration", musicPlayer.getPosition());
			intent.putExtra("Duration", musicPlayer.getDuration());
			musicPlayer.context.sendBroadcast(intent);
			
			// The loop stops by itself once the state leaves Play, and onStarted or onResumed in
			// MusicPlayerListener start it again.
			if (musicPlayer.getState() == PlayerState.Play)
				musicPlayer.progressHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
}
