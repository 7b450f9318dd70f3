package com.lanreza.vmplayer.api.player;

/**
 * Engine events, reported by a PlayerEngine to the one listener it holds.
 */
public interface PlaybackListener {

	// 开始播放(准备完成)
	void onStarted();

	// 暂停
	void onPaused();

	// 恢复播放
	void onResumed();

	// 跳转
	void onSeek(int position);

	// 停止
	void onStopped();

	// 重置
	void onReset();

	// 释放
	void onReleased();

	// 播放完成
	void onCompleted();

	// 播放出错
	void onFailed();
}
