/*
 * Maps player broadcasts to lock-screen updates on the activity. Play and resume set the pause
 * icon; pause, stop and play error set the play icon. Play, previous and next also reload the
 * track info through refreshMusicInfo. The other listed actions match without changing anything.
 * The receiver is registered without a handler, so it runs on the main thread and can touch the
 * views directly.
 */
package com.lanreza.vmplayer.ui.module.main.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinetor.R;

class PlayerActionReceiver extends BroadcastReceiver {

	final MusicScreenLockActivity activity;

	PlayerActionReceiver(MusicScreenLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The icon is set here, then refreshMusicInfo sets it again from the player's state and
		// reloads the texts and cover.
		if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
			activity.playButton
					.setImageResource(R.drawable.music_player_detail_pause);
			activity.refreshMusicInfo();
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE")) {
			activity.playButton
					.setImageResource(R.drawable.music_player_detail_play);
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME")) {
			activity.playButton
					.setImageResource(R.drawable.music_player_detail_pause);
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK")
				|| action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD")
				|| action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD")) {
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP")) {
			activity.playButton
					.setImageResource(R.drawable.music_player_detail_play);
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
			activity.playButton
					.setImageResource(R.drawable.music_player_detail_play);
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")
				|| action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE")) {
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
			// A track change refreshes the name, artist, cover and icon, all read from the
			// player's current state.
			activity.refreshMusicInfo();
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT")) {
			activity.refreshMusicInfo();
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP")) {
		} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING")) {
		}
	}
}
