/*
 * Runs music playback as one shared controller. The constructor wires the music playing-list
 * repository in as the playlist store and subscribes the inherited observer to it. It then creates
 * the notification builder, the collection and the engine, with engine events routed to
 * MusicPlayerListener, and starts the player service. Starting a list or an index records the
 * chosen item, sets pendingIndex to the resulting current index, hands the info to the engine and
 * restarts the service. Navigation overrides broadcast an action after the base class moves.
 * Intents opened from outside become a PlayingType_Other info stored as the tag.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.lanreza.vmplayer.api.data.playinglist.base.PlayingListLoader;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.player.PlaybackListener;
import com.lanreza.vmplayer.api.player.PlayerController;
import com.lanreza.vmplayer.api.player.collection.impl.DefaultCollection;
import com.lanreza.vmplayer.api.player.notification.style.MusicNotificationBuilder;
import com.lanreza.vmplayer.util.player.PlayerHelper;

import java.io.File;
import java.net.URI;

public class MusicPlayer extends PlayerController {
	/**
	 * Created on the first getInstance call and never cleared in this class, so the context passed
	 * on that first call is the one the player keeps.
	 */
	private static MusicPlayer instance;

	/**
	 * Receives the engine's callbacks and turns them into notification updates, broadcasts and
	 * progress polling on this player.
	 */
	private PlaybackListener engineListener = new MusicPlayerListener(this);
	/**
	 * Package-private so MusicPlayerListener can post message 1 to it and PlaybackProgressHandler
	 * can re-post it while playing.
	 */
	Handler progressHandler = new PlaybackProgressHandler(this);

	public static MusicPlayer getInstance(Context context) {
		if (instance == null)
			instance = new MusicPlayer(context);
		
		return instance;
	}
	
	private MusicPlayer(Context context) {
		super(context);
		
		this.playlistStore = MusicPlayingListRepository.getInstance(context);
		// The store is cast to PlayingListLoader, so a repository whose store is another type
		// throws ClassCastException here.
		this.playlist = (PlayingListLoader) this.playlistStore.getStore();
		this.playlistStore.getSubject().addObserver(this.observer);
		
		this.playerNotification = new MusicNotificationBuilder(context, this);
		this.collection = new DefaultCollection(context);
		this.engine = new MusicPlayerEngine(context);
		this.engine.setListener(this.engineListener);

		// Because the constructor calls this, the first getInstance call also starts the service.
		this.startPlayerService();
	}

	
	// Stops the music player service
	public boolean stopPlayerService()
	{
		// Starts true and only a thrown exception clears it; the boolean returned by stopService,
		// which tells whether a service was running, is ignored.
		boolean success = true;
		
		try {
			Intent intent =  new Intent();
			// The service is found by this action within the app's package, so its declared intent filter must
			// carry this action.
			intent.setAction("com.prinetor.MusicPlayerService");
			intent.setPackage(context.getPackageName());
			context.stopService(intent);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	// Starts the music player service
	public boolean startPlayerService() {
		boolean success = false;
		
		try {
			Intent intent =  new Intent();
			intent.setAction("com.prinetor.MusicPlayerService");
			intent.setPackage(context.getPackageName());
			// startService returns null when no service matches, but that value is not checked, so
			// success is true unless an exception is thrown.
			context.startService(intent);

			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	public boolean playList(PlayingList playingList) {
		boolean success = false;
		
		// Any failed check returns false without touching the saved list, pendingIndex or the
		// engine: the list must be non-null with at least one entry and a play info, and the
		// player must not be blocked.
		if (playingList != null
			&& playingList.getPlayList() != null
			&& playingList.getPlayList().size() > 0
			&& playingList.getPlayInfo() != null
			&& !this.isBlocked()) {
			try {
				// The list is saved before playback starts, so it is stored even if play throws.
				// The old list's kept index is dropped first, so the observer's recoverPlayback
				// does not move the new list to that index when the playing track is not in it.
				this.pendingIndex = -1;
				this.playlist.setPlayingList(playingList);
				this.playlist.save();

				// Read after setPlayingList, so the index refers to a position in the new list.
				this.pendingIndex = this.getCurrentIndex();
				this.engine.play(playingList.getPlayInfo());
				this.startPlayerService();
				success = true;
			} catch (Exception e) {
				// On failure the method returns false, but the new list has already been saved.
				e.printStackTrace();
			}
		}
		
		return success;
	}

	@Override
	public boolean playAt(int index) {
		boolean success = false;
		if (this.getPlayList() == null) {
			return false;
		}
		else if (index >= 0 && index < this.getCount()) {
			if (this.isBlocked())
				success = false;
			else {
				try {
					// An entry that is not a MusicInfo throws ClassCastException, which the catch
					// below turns into false.
					MusicInfo info = (MusicInfo) this.getPlayInfoAt(index);
					if (info == null) {
						success = false;
					}
					else {
						// Set before getCurrentIndex so that pendingIndex points at the item
						// chosen here.
						this.setPlayInfo(info);

						this.pendingIndex = this.getCurrentIndex();
						this.engine.play(info);
						this.startPlayerService();
						success = true;
					}
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
			}
		}
		
		return success;
	}

	@Override
	public boolean playNextInList() {
		// The base result is returned unchanged, and the broadcast below is sent even when the
		// move failed.
		boolean success = super.playNextInList();
		this.sendAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP");
		return success;
	}

	@Override
	public boolean playPreviousInList() {
		boolean success = super.playPreviousInList();
		this.sendAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS");
		return success;
	}
	
	@Override
	public boolean playSibling() {
		boolean success = super.playSibling();
		// playSibling sends PLAY_NEXT, while playNextInList sends PLAY_JUMP.
		this.sendAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT");
		return success;
	}
	
	@Override
	public IntentFilter createIntentFilter() {
		// A receiver using this filter only matches the actions listed here, so an action newly
		// sent by this player, its listener or the progress handler must be added to be received.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAY");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PAUSE");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_RESUME");

		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_SEEK");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_FORWARD");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_BACKWARD");

		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_STOP");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_COMPLETE");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_RESET");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_RELEASE");
		
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT");
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP");
		
		filter.addAction("com.prinetor.action.RESPONSE_MUSIC_PLAYING");

		return filter;
	}

	@Override
	protected boolean isPlayable(Object playInfo) {
		// True only for a MusicInfo whose playing type is PlayingType_Other; null gives false, and
		// any other type throws ClassCastException.
		return isOtherType((MusicInfo)playInfo);
	}
	
	protected boolean isOtherType(MusicInfo info)
	{
		boolean result = false;
		if (info != null) {
			if (info.getPlayingType() != null
				&& info.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Other)
				result = true;
		}
		
		return result;
	}
	
	public void playFromIntent(Intent intent) {
		if (intent != null) {
			String path = intent.getDataString();
			if (path != null) {
				try {
					File file;
					if (path.startsWith("file://")) {
						URI uri = new URI(path);
						file = new File(uri);
					}
					else if(path.startsWith("content://")) {
						Uri uri = MediaUtils.getFileUriFromContentUri(context, Uri.parse(path));
						if(uri == null)
							return;
						
						file = new File(uri.getPath());
					}
					else {
						file = new File(path);
					}

					// The info is built as PlayingType_Other, the only type isPlayable accepts.
					this.tag = LocalMusicLoader.getInstance(context).createInfo(file, PlayerHelper.PlayingType.PlayingType_Other);
					this.setTag(this.tag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
