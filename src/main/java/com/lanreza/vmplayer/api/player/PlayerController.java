/*
 * Drives a PlayerEngine from a saved playing list. List edits, mode changes and play info changes
 * go to the PlayingList, which is then saved, and the store's observers are notified. Next,
 * previous and sibling moves take the current index from the play info's position in the list, map
 * it through resolveIndex by player mode, and pass it to the subclass's playAt. The observer built
 * in the constructor calls recoverPlayback when notified. While a phone call is active, resume and
 * the move methods do nothing.
 */
package com.lanreza.vmplayer.api.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.playinglist.base.ContextLoader;
import com.lanreza.vmplayer.api.data.playinglist.base.PlayingListLoader;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.lanreza.vmplayer.api.player.collection.BaseCollection;
import com.lanreza.vmplayer.api.player.notification.BaseNotification;

import java.util.List;
import java.util.Random;

@SuppressWarnings("unchecked")
// 播放控制器[播放器操作]
public abstract class PlayerController {
	public Context context;
	public PlayerEngine engine;
	public BaseNotification playerNotification;
	protected PlayingListLoader playlist;
	protected ContextLoader playlistStore;
	protected Object tag;
	protected DataObserver observer;
	protected BaseCollection collection;
	/**
	 * Set to -1 by stop, resetPlayer, release and while a new list is set. recoverPlayback
	 * does nothing while it is -1.
	 */
	protected int pendingIndex;
	
	public PlayerController(Context context){
		this.observer = new PlaybackEventListener(this);
		this.context = context;
	}	
	
	/**
	 * Acts only when the engine is playing an item that isPlayable rejects, whose path has left
	 * the playlist, while a pending index is kept. It then stops, resets and plays the kept index,
	 * or index 0 if the list has shrunk. A kept index of 5 with 3 items left plays index 0, and an
	 * empty list only clears the notification.
	 */
	void recoverPlayback() {
		do {
			if (!isPlaying())
				break;

			Object playInfo = engine.getPlayInfo();
			if (playInfo == null)
				break;
			
			if (isPlayable(playInfo))
				break;
			
			String path = playlist.getPath(playInfo);
			if ( path == null )
				break;
			
			if ( playlist.containsPath(path) )
				break;
			
			if ( pendingIndex == -1 )
				break;
			
			{
				// Read before stop and resetPlayer, because both calls set pendingIndex to
				// -1. This block therefore runs once per kept index.
				int keptIndex = pendingIndex; 
				
				this.stop();
				
				this.resetPlayer();
				
				do {
					if ( this.getCount() <= 0 ){
						this.clearNotification();
						break;
					}
					
					if ( keptIndex >= this.getCount() ){
						this.playAt(0);
						break;
					}
					
					this.playAt(keptIndex);
					
				} while(false);				
			}
			
		} while (false);
	}	
	
	public abstract boolean playAt(int index);
	
	protected abstract boolean isPlayable(Object playInfo);
	
	public BaseNotification getPlayerNotification(){
		return this.playerNotification;
	}

	/**
	 * 获取播放列表
	 * 
	 * @return 播放列表
	 */
	public List getPlayList() {
		return playlist.getItems();
	}

	/**
	 * 获取播放列表的大小
	 * 
	 * @return 播放列表的大小
	 */
	public int getCount() {
		// A null list counts as 0 items.
		return this.getPlayList() == null ? 0 : this.getPlayList().size();
	}

	/**
	 * Pauses playback and clears the notification before resetting the list, then saves and
	 * notifies.
	 */
	public void reset() {
		PlayingList plist = this.playlist.getPlayingList();
		do {
			if (plist == null)
				break;

			this.pause();
			this.clearNotification();
			plist.reset();

			playlist.save();

			playlistStore.getSubject().notifyObservers();
		} while (false);
	}

	/**
	 * 获取播放模式
	 * 
	 * @return 播放模式
	 */
	public PlayerMode getPlayerMode() {
		PlayingList plist = playlist.getPlayingList();
		return plist == null ? null : plist.getPlayerMode();
	}

	/**
	 * 设置播放模式
	 * 
	 * @param mode
	 *            操作模式
	 */
	public void setPlayerMode(PlayerMode mode) {
		PlayingList plist = playlist.getPlayingList();
		do {
			if (plist == null)
				break;

			plist.setPlayerMode(mode);

			playlist.save();

			playlistStore.getSubject().notifyObservers();
		} while (false);
	}

	/**
	 * 获取播放信息
	 * 
	 * @return 当前播放的信息
	 */
	public Object getPlayInfo() {
		PlayingList plist = playlist.getPlayingList();
		return plist == null ? null : plist.getPlayInfo();
	}

	/**
	 * 设置播放信息
	 * 
	 * @param value
	 *            播放信息
	 */
	protected void setPlayInfo(Object value) {
		do {
			PlayingList plist = this.playlist.getPlayingList();
			if (plist == null)
				break;

			plist.setPlayInfo(value);
			this.playlist.save();
			playlistStore.getSubject().notifyObservers();
		} while (false);
	}

	/**
	 * 在播放列表值查询播放信息
	 * 
	 * @param index
	 *            播放位置
	 * @return 播放信息
	 */
	public Object getPlayInfoAt(int index) {
		PlayingList plist = playlist.getPlayingList();
		return plist == null ? null : plist.getPlayInfo(index);
	}

	/**
	 * 删除index播放位置上的播放信息
	 * 
	 * @param index
	 *            播放位置
	 * @return 是否成功
	 */
	public boolean removePlayInfoAt(int index) {
		boolean success = false;
		PlayingList plist = playlist.getPlayingList();
		do {
			if (plist == null)
				break;

			int count = this.getCount();

			// Removing the last item pauses playback. Otherwise, if the current item is playing,
			// play first moves on to a sibling (which also moves in SingleLoop).
			if (count <= 1) {
				this.pause();
			} else {
				if (this.getCurrentIndex() == index && this.isPlaying())
					this.playSibling();
			}

			// The save and notify below run even when removePlayInfo returns false; the result
			// only reports the removal.
			success = plist.removePlayInfo(index);

			if (this.getCount() <= 0) {
				this.clearNotification();
			}

			playlist.save();

			playlistStore.getSubject().notifyObservers();
		} while (false);
		return success;
	}

	/**
	 * 删除当前操作的播放信息
	 * 
	 * @return 是否成功
	 */
	public boolean removeCurrent() {
		boolean success = false;
		PlayingList plist = playlist.getPlayingList();
		do {
			if (plist == null)
				break;

			// Read before removal, so afterwards this index names the item that followed the
			// removed one.
			int index = this.getCurrentIndex();
			if (index == -1)
				break;

			success = plist.removePlayInfo(index);

			do {
				if (this.getCount() <= 0) {
					this.clearNotification();
					break;
				}
				// With 3 items, removing index 0 plays the former index 1, now at 0. Removing
				// index 2 leaves 2 items, so index 2 is out of range and playback wraps to 0.
				if (index < this.getCount()) {
					this.playAt(index);
					break;
				}
				this.playAt(0);
			} while (false);

			playlist.save();

			playlistStore.getSubject().notifyObservers();
		} while (false);

		return success;
	}

	protected void setPlayMsec(int value) {
		PlayingList plist = playlist.getPlayingList();
		do {
			if (plist == null)
				break;
			// Only the in-memory list changes here; unlike setPlayInfo, nothing is saved or
			// notified.
			plist.setPlayMsec(value);
		} while (false);
	}

	protected void saveProgress() {
		do {
			// An empty list stores 0 instead of the engine position.
			if (this.getCount() <= 0) {
				this.setPlayMsec(0);
				break;
			}
			this.setPlayMsec(this.getPosition());
		} while (false);
	}

	/**
	 * 获取播放器状态
	 * 
	 * @return 播放器状态
	 */
	public PlayerState getState() {
		return engine.getState();
	}

	/**
	 * 是否正在播放
	 * 
	 */
	public boolean isPlaying() {
		return this.getState() == PlayerState.Play;
	}

	/**
	 * 是否已暂停
	 * 
	 */
	public boolean isPaused() {
		return this.getState() == PlayerState.Pause;
	}

	/**
	 * 是否已停止
	 * 
	 */
	public boolean isStopped() {
		return this.getState() == PlayerState.Stop;
	}

	/**
	 * 获取播放的位置
	 * 
	 * @return 播放的位置
	 */
	public int getPosition() {
		return engine.getPosition();
	}

	/**
	 * 获取总时长
	 * 
	 * @return 总时长
	 */
	public int getDuration() {
		return engine.getDuration();
	}

	/**
	 * 获取标记
	 * 
	 * @return 标记对象
	 */
	public Object getTag() {
		return this.tag;
	}

	/**
	 * 设置标记对象
	 * 
	 * @param value
	 *            标记对象
	 */
	public void setTag(Object value) {
		this.tag = value;
	}

	/**
	 * 暂停播放
	 * 
	 * @return 是否成功
	 */
	public boolean pause() {
		return engine.pause();
	}

	/**
	 * 恢复播放
	 * 
	 */
	public boolean resume() {
		// While PhoneUtils reports a call, resume returns false without touching the engine;
		// pause, seekTo and stop are not gated.
		if (isBlocked())
			return false;

		return engine.resume();
	}

	/**
	 * 寻找指定播放位置
	 * 
	 * @param millis
	 *            播放位置
	 */
	public boolean seekTo(int millis) {
		return engine.seekTo(millis);

	}

	public boolean stop() {
		this.pendingIndex = -1;
		return engine.stop();
	}

	public boolean resetPlayer() {
		this.pendingIndex = -1;
		return engine.reset();
	}

	public boolean release() {
		// Progress is read from the engine before the engine is released.
		this.saveProgress();
		
		this.pendingIndex = -1;
		return engine.release();
	}

	/**
	 * 播下一首
	 * 
	 */
	public boolean playNextInList() {
		boolean success = false;
		if (isBlocked())
			return false;

		do {
			int index = this.getCurrentIndex();
			if (index == -1)
				break;

			// Action 1 means next. It steps forward in the list modes, keeps the index in
			// SingleLoop and picks any index in Random.
			index = this.resolveIndex(index, 1);
			// resolveIndex returns -1 when no mode is set, so this check ends the move in that
			// case.
			if (index < 0 || index >= this.getCount())
				break;

			success = this.playAt(index);
		} while (false);

		return success;
	}

	/**
	 * 播放上一首
	 * 
	 */
	public boolean playPreviousInList() {
		boolean success = false;
		if (isBlocked())
			return false;

		do {
			int index = this.getCurrentIndex();
			if (index == -1)
				break;

			// Action 2 steps back, wrapping from index 0 to the last index.
			index = this.resolveIndex(index, 2);
			if (index < 0 || index >= this.getCount())
				break;

			success = this.playAt(index);
		} while (false);
		return success;
	}

	/**
	 * 切换到下一首(单曲循环模式下也切换)
	 * 
	 */
	public boolean playSibling() {
		boolean success = false;
		if (isBlocked())
			return false;

		do {
			int index = this.getCurrentIndex();
			if (index == -1)
				break;

			// Action 3 steps forward even in SingleLoop, where action 1 would keep the same index.
			index = this.resolveIndex(index, 3);
			if (index < 0 || index >= this.getCount())
				break;

			success = this.playAt(index);
		} while (false);
		return success;		
	}

	/**
	 * 获取当前播放信息的下标
	 * 
	 * @return 当前播放信息的下标
	 */
	public int getCurrentIndex() {
		Object item = this.getPlayInfo();
		// Finds the play info's position with List.indexOf, so by equals. The result is -1 when
		// the list is null or empty, there is no play info, or the item is not in the list.
		return this.getPlayList() != null && this.getPlayInfo() != null
				&& this.getPlayList().size() > 0 ? this.getPlayList().indexOf(
				item) : -1;
	}

	/**
	 * 获取下一个播放位置.
	 * 
	 * @param index
	 *            当前位置
	 * @param action
	 *            下一步操作切换方向
	 * @return 下一个位置
	 */
	private int nextIndex(int index, int action) {
		// With 4 items, going back from index 0 gives 3, and going forward from index 3 gives 0.
		// Any action other than 2 goes forward.
		if (action == 2) {
			return index - 1 < 0 ? this.getCount() - 1 : index - 1;
		}
		return index + 1 > this.getCount() - 1 ? 0 : index + 1;

	}

	/**
	 * 计算下一个播放位置.
	 * 
	 * @param index
	 *            当前播放位置
	 * @param action
	 *            下一步操作切换方向
	 * @return 下一个播放位置
	 */
	private int resolveIndex(int index, int action) {
		if (this.getPlayerMode() == null) {
			// -1 makes every caller's range check fail, so no move happens without a mode.
			index = -1;
		} else {
			switch (this.getPlayerMode()) {
			case ListSequence:
				index = this.nextIndex(index, action);
				break;

			// ListLoop steps and wraps through the list as ListSequence does.
			case ListLoop:
				index = this.nextIndex(index, action);
				break;

			case SingleLoop:
				// In SingleLoop, action 1 returns the same index, so the current item plays again.
				if (action == 2 || action == 3) {
					index = this.nextIndex(index, action);
				}
				break;

			case Random:
				// May return the current index. Callers reach this only after getCurrentIndex
				// found the item, so the count is above 0 and nextInt does not throw.
				index = new Random().nextInt(this.getCount());
				break;

			default:
				break;
			}
		}
		return index;
	}

	/**
	 * 切换操作模式
	 * 
	 */
	public void toggleMode() {
		do {
			if (this.getPlayerMode() == null)
				break;

			// Cycles from ListSequence to SingleLoop to Random and back to ListSequence. ListLoop
			// is left as it is, and a null mode changes nothing.
			switch (this.getPlayerMode()) {
			case ListSequence:
				this.setPlayerMode(PlayerMode.SingleLoop);
				break;
			case ListLoop:

				break;
			case SingleLoop:
				this.setPlayerMode(PlayerMode.Random);
				break;
			case Random:
				this.setPlayerMode(PlayerMode.ListSequence);
				break;
			default:
				break;
			}
		} while (false);
	}

	public void clearNotification() {
		// playerNotification must be set before this call; the constructor leaves it null.
		this.playerNotification.cancel();
	}

	public void sendAction(String action) {
		// Broadcasts an intent that carries only the action, using the context field.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	public abstract IntentFilter createIntentFilter();

	protected boolean isBlocked() {
		// True while PhoneUtils reports this context's phone as in a call.
		return PhoneUtils.isInCall(this.context);
	}
}
