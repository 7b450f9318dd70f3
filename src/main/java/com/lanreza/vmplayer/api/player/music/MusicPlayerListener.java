/*
 * Translates the engine's playback events into work on the owning MusicPlayer. Each event
 * broadcasts a RESPONSE action, and most also update or cancel the notification. Start and resume
 * restart the once-a-second progress loop. Completion moves to the next list item, failure tears
 * the player down and calls removeCurrent, and release stops the service.
 */
package com.lanreza.vmplayer.api.player.music;

import com.lanreza.vmplayer.api.player.PlaybackListener;

class MusicPlayerListener implements PlaybackListener {
	final MusicPlayer musicPlayer;

	MusicPlayerListener(MusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}
	
	@Override
	public void onStarted() {
		musicPlayer.playerNotification.update(musicPlayer.engine.getPlayInfo());
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_PLAY");
		// Pending ticks are removed before the new one is sent, so repeated starts or resumes keep
		// a single loop that ticks once a second.
		musicPlayer.progressHandler.removeMessages(1);
		musicPlayer.progressHandler.sendEmptyMessage(1);
	}

	@Override
	public void onPaused() {
		musicPlayer.playerNotification.update(musicPlayer.engine.getPlayInfo());
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_PAUSE");
	}

	@Override
	public void onResumed() {
		musicPlayer.playerNotification.update(musicPlayer.engine.getPlayInfo());
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_RESUME");
		musicPlayer.progressHandler.removeMessages(1);
		musicPlayer.progressHandler.sendEmptyMessage(1);
	}

	@Override
	public void onSeek(int position) {
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_SEEK");
	}

	@Override
	public void onStopped() {
		musicPlayer.playerNotification.cancel();
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_STOP");
	}

	@Override
	public void onCompleted() {
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_COMPLETE");

		// The COMPLETE broadcast goes out before the move, and the move itself sends PLAY_JUMP
		// from MusicPlayer.playNextInList.
		musicPlayer.playNextInList();
	}

	@Override
	public void onFailed() {
		musicPlayer.playerNotification.cancel();

		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR");
		// Teardown runs stop, reset and release before removeCurrent, after the notification is
		// cancelled and the error is broadcast.
		musicPlayer.stop();
		musicPlayer.resetPlayer();
		musicPlayer.release();
		musicPlayer.removeCurrent();
	}

	@Override
	public void onReset() {
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_RESET");
	}

	@Override
	public void onReleased() {
		musicPlayer.playerNotification.cancel();

		// The service is stopped here, so it ends when the engine reports release.
		musicPlayer.stopPlayerService();
		musicPlayer.sendAction("com.prinetor.action.RESPONSE_MUSIC_RELEASE");
	}

}
