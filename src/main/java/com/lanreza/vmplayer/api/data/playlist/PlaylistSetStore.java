/*
 * Holds the set of user playlists and performs playlist edits: create, rename and delete
 * playlists, add or remove tracks, and prune tracks whose files are gone. items is the set's
 * MusicPlaylist list. Each edit that succeeds saves the whole set to MusicPlaylist.db and then
 * notifies the hub subject's observers. Int-returning edits use 1 for success, 2 for failure and 3
 * for a duplicate.
 */
package com.lanreza.vmplayer.api.data.playlist;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.model.MusicPlaylistSet;
import com.lanreza.vmplayer.api.data.scan.ItemList;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.prinetor.R;

import java.io.File;
import java.util.List;

public class PlaylistSetStore extends ItemList {

	/**
	 * The object that save serializes; it stays null until setPlaylistSet runs.
	 */
	protected MusicPlaylistSet playlistSet;

	protected PlaylistSetStore(DataHub hub) {
		super(hub);
	}

	public MusicPlaylistSet getPlaylistSet() {
		return playlistSet;
	}

	public void setPlaylistSet(MusicPlaylistSet playlistSet) {
		this.playlistSet = playlistSet;
		// A null set leaves items unchanged and only notifies observers.
		if (this.playlistSet != null) {
			setItems(this.playlistSet.getMusicPlaylistList());
		} else
			hub.getSubject().notifyObservers();
	}

	@Override
	public void setItems(List list) {
		// items is assigned first so removeMissingFiles prunes the new list. That call already
		// saves and notifies when the list is non-null, and the lines below save and notify again.
		this.items = list;

		removeMissingFiles();
		save();

		hub.getSubject().notifyObservers();
	}

	@Override
	public boolean save() {
		// Writes playlistSet, not items. createPlaylist relinks a newly made items list into the
		// set before saving.
		return SerializationUtils.saveObject(hub.getContext(),
				"MusicPlaylist.db", this.playlistSet);
	}

	/**
	 * Get a playlist
	 */
	public MusicPlaylist getPlaylist(int location) {
		if (items == null) {
			return null;
		}

		// An out-of-range index returns null instead of throwing; for example, index 3 on a
		// two-entry list gives null.
		if (location < 0 || location >= items.size()) {
			return null;
		}

		return (MusicPlaylist) items.get(location);
	}

	/**
	 * Get a playlist by id
	 */
	public MusicPlaylist getPlaylistById(long id) {
		if (items == null) {
			return null;
		}

		// Linear scan in list order; the first playlist with a matching id is returned.
		for (Object object : items) {
			MusicPlaylist playlist = (MusicPlaylist) object;
			if (playlist.getId() == id) {
				return playlist;
			}
		}

		return null;
	}

	/**
	 * Call this method before call createPlaylist() method, avoid as the same
	 * playlist's name
	 */
	public boolean containsName(String name) {
		if (items == null || name == null) {
			return false;
		}

		for (Object object : items) {
			MusicPlaylist playlist = (MusicPlaylist) object;
			// The comparison is exact and case-sensitive, so "Rock" and "rock" count as different
			// names.
			if (playlist.getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Return value:1:success 2:fail 3: duplicate
	 */
	public int createPlaylist(String name) {

		// A null or empty name fails with 2 before any lookup.
		if (name == null || name.equals("")) {
			return 2;
		}

		try {

			if (containsName(name)) {
				return 3;
			}

			// Recorded before addItem so the branch below can tell that the set had no list yet
			// and must be given the new one.
			boolean firstList = getItems() == null;

			if (this.addItem(new MusicPlaylist(name))) {

				if (firstList) {
					playlistSet.setMusicPlaylistList(getItems());
				}

				// If save fails, the new playlist stays in memory but 2 is returned and observers
				// are not told.
				if (save()) {
					hub.getSubject().notifyObservers();
					return 1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 2;
	}

	/**
	 * 1:success 2:fail 3: duplicate
	 */
	public int renamePlaylist(MusicPlaylist playlist, String newName) {
		if (playlist == null || newName == null || newName.equals("")) {
			return 2;
		}

		try {
			// The duplicate check includes the playlist's own name, so renaming a playlist to its
			// current name returns 3.
			if (containsName(newName)) {
				return 3;
			}
			playlist.setName(newName);
			if (save()) {
				hub.getSubject().notifyObservers();
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 2;
	}

	/**
	 * Return value true : delete successfully false : delete fail
	 */
	public boolean deletePlaylist(MusicPlaylist playlist) {
		if (playlist == null) {
			return false;
		}

		try {
			// Only a playlist whose name is in the set goes on to removeItem. Removal itself is by
			// object, and save and notify follow only a successful removal.
			if (containsName(playlist.getName())) {
				if (this.removeItem(playlist)) {
					if (save()) {
						hub.getSubject().notifyObservers();
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Return value 1:success 2:fail 3: duplicate
	 */
	public int addMusic(MusicPlaylist playlist, MusicInfo music) {
		if (playlist == null || music == null) {
			return 2;
		}

		try {
			// A track already in the playlist returns 3 without saving or notifying.
			if (playlist.isMusicExist(music)) {
				return 3;
			}
			if (playlist.addMusicInfo(music)) {
				if (save()) {
					hub.getSubject().notifyObservers();
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 2;
	}

	/**
	 * Return value true : delete successfully false : delete fail
	 */
	public boolean removeMusic(MusicPlaylist playlist, MusicInfo music) {
		if (playlist == null || music == null) {
			return false;
		}

		try {
			if (playlist.isMusicExist(music)) {
				if (playlist.removeMusicInfo(music)) {
					if (save()) {
						hub.getSubject().notifyObservers();
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Return value 1:success 2:fail
	 */
	public int addMusicList(MusicPlaylist playlist, List music_list) {

		if (playlist == null || music_list == null) {
			return 2;
		}

		try {
			// Tracks already present are skipped, and the result is 1 whenever save succeeds, even
			// if nothing was added. An element that is not a MusicInfo throws inside the try and
			// gives 2.
			for (MusicInfo music : (List<MusicInfo>)music_list) {
				if (!playlist.isMusicExist(music))
					playlist.addMusicInfo(music);
			}

			if (!save())
				return 2;

			this.hub.getSubject().notifyObservers();
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 2;
	}

	/**
	 * Display cover for playlist which contains files metadata includes album
	 * art
	 */
	public void showCover(MusicPlaylist playlist, ImageView cover) {
		if (playlist == null || cover == null) {
			return;
		}

		List<MusicInfo> musics = playlist.getPlaylist();

		if (musics == null) {
			return;
		}

		try {
			for (MusicInfo info : musics) {

				// Only tracks with a positive id are tried for art. The first non-null bitmap is
				// shown, and the default album drawable is used when none is found.
				if (info.getId() > 0) {
					Bitmap bitmap = MusicThumbnailCache.getInstance(
							this.hub.getContext()).loadBitmap(info);
					if (bitmap != null) {
						cover.setImageBitmap(bitmap);
						return;
					}
				}
			}

			cover.setImageResource(R.drawable.local_music_album_default);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks every playlist and deletes tracks whose data path is not an existing file. It then
	 * saves through the hub's store and notifies. Nothing is saved or notified when items is null.
	 */
	public void removeMissingFiles() {
		try {
			List list = getItems();

			if (list != null) {

				for (Object obj : list) {
					MusicPlaylist playlist = (MusicPlaylist) obj;
					List<MusicInfo> playing_list = playlist.getPlaylist();
					if (playing_list != null) {
						for (int i = 0; i < playing_list.size(); ++i) {
							File file = new File(
									((MusicInfo) playing_list.get(i)).getData());
							if (!file.exists()) {
								synchronized (this) {
									// After a removal, i is stepped back so the next track, which
									// shifts into this index, is checked too; removing index 2
									// moves the old index 3 to 2.
									playing_list.remove(i);
									--i;
								}
							}
						}
					}
				}

				// Saves through hub.getStore(), which PlaylistRepository wires to this store.
				this.hub.getStore().save();
				this.hub.getSubject().notifyObservers();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
