/*
 * Store for the music playing list. It maps MusicInfo items to file paths, rebuilds an item from a
 * path through LocalMusicLoader as an sdcard entry, and serializes the current playingList to
 * MusicPlayingList.db.
 */
package com.lanreza.vmplayer.api.data.playinglist.music;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.playinglist.base.PlayingListLoader;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.util.player.PlayerHelper;

import java.io.File;

public class MusicPlayingListStore extends PlayingListLoader {

	protected MusicPlayingListStore(DataHub hub) {
		super(hub);
	}

	@Override
	public String getPath(Object item) {
		// Any item is cast to MusicInfo, so an item of another type throws ClassCastException.
		return getPath((MusicInfo) item);
	}

	public String getPath(MusicInfo item) {
		// The path is the MusicInfo data field; a null item gives a null path.
		return item == null ? null : item.getData();
	}

	@Override
	public Object loadItem(String path) {
		return loadMusicInfo(path);
	}

	public MusicInfo loadMusicInfo(String path) {
		return path == null ? null : LocalMusicLoader.getInstance(context)
				.createInfo(new File(path), PlayerHelper.PlayingType.PlayingType_Sdcard);
	}

	@Override
	public boolean save() {
		// Writes the whole PlayingList object; MusicPlayingListTask reads the same file name back.
		return SerializationUtils.saveObject(hub.getContext(),
				"MusicPlayingList.db", playingList);
	}

}
