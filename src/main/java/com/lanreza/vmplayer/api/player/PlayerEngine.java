package com.lanreza.vmplayer.api.player;

import android.content.Context;

import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;

// 播放引擎
@SuppressWarnings("unchecked")
public abstract class PlayerEngine {

	protected PlaybackListener listener;

	// 播放信息
	protected Object playInfo;

	protected Context context;

	protected PlayerState state;

	protected PlayHistoryCache historyCache;

	protected MusicScanner store;

	/**
	 * Every engine starts in Stop, with no play info until it plays.
	 */
	public PlayerEngine(Context context) {
		state = PlayerState.Stop;
		this.context = context;
	}

	/**
	 * 获取播放信息
	 * 
	 * @return 播放信息
	 */
	public Object getPlayInfo() {
		return playInfo;
	}

	/**
	 * 获取当前状态
	 * 
	 * @return 播放状态
	 */
	public PlayerState getState() {
		return state;
	}

	/**
	 * 播放监听器
	 * 
	 * @param listener
	 *            播放监听事件
	 */
	public void setListener(PlaybackListener listener) {
		// Only one listener is held; a new one replaces the old.
		this.listener = listener;
	}

	/**
	 * 播放(参数是播放路径或播放信息).
	 * 
	 * @param playInfo
	 *            播放路径或播放信息
	 * @return 是否播放成功
	 */
	public abstract boolean play(Object playInfo);

	/**
	 * 获取当前播放位置
	 * 
	 * @return 当前播放位置
	 */
	public abstract int getPosition();

	/***
	 * 获取播放总时长
	 * 
	 * @return 播放总时长
	 */
	public abstract int getDuration();

	/***
	 * 拖放到制定位置
	 * 
	 * @param msec
	 *            播放位置
	 * @return 是否成功
	 */
	public abstract boolean seekTo(int msec);

	/***
	 * 暂停播放
	 * 
	 * @return 是否成功
	 */
	public abstract boolean pause();

	/***
	 * 恢复播放
	 * 
	 * @return 是否成功
	 */
	public abstract boolean resume();

	/**
	 * 停止播放
	 * 
	 * @return 是否成功
	 */
	public abstract boolean stop();

	/**
	 * 重置播放器
	 * 
	 * @return 是否成功
	 */
	public abstract boolean reset();

	/**
	 * 释放播放器
	 * 
	 */
	public abstract boolean release();
}
