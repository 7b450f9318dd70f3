package com.lanreza.vmplayer.api.player;

/**
 * PlayerEngine starts in Stop. PlayerController reads the state for isPlaying, isPaused and
 * isStopped.
 */
public enum PlayerState {
	/**
	 * 播放
	 */
	Play,
	/**
	 * 暂停
	 */
	Pause,
	/**
	 * 停止
	 */
	Stop
}
