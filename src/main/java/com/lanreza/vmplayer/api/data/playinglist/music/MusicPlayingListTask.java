/*
 * Loads the saved music playing list off the main thread, then installs it into the hub's store on
 * the main thread. The load is dropped when the player is currently on a PlayingType_Other item.
 */
package com.lanreza.vmplayer.api.data.playinglist.music;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.util.player.PlayerHelper;

class MusicPlayingListTask extends AsyncTask<Void, Void, MusicPlayingList> {

	final MusicPlayingListLoader owner;

	MusicPlayingListTask(MusicPlayingListLoader owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected MusicPlayingList doInBackground(Void... params) {
		return loadPlayingList(params);
	}

	@Override
	protected void onPostExecute(MusicPlayingList result) {
		applyPlayingList(result);
	}

	protected MusicPlayingList loadPlayingList(Void... params) {
		// If reading throws or yields null, finally substitutes an empty MusicPlayingList, so
		// onPostExecute never gets null from this task.
		MusicPlayingList result = null;
		try {
			result = (MusicPlayingList) SerializationUtils.loadObject(
					owner.hub.getContext(), "MusicPlayingList.db");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result == null) {
				result = new MusicPlayingList();
			}
		}
		return result;
	}

	protected void applyPlayingList(MusicPlayingList result) {

		MusicPlayer mp = MusicPlayer.getInstance(owner.hub.getContext());
		MusicInfo playInfo = (MusicInfo) mp.getPlayInfo();

		// A PlayingType_Other track keeps its own list, so the loaded one is discarded. A null
		// play info or null type still lets the list be applied.
		if (playInfo != null) {
			PlayerHelper.PlayingType type = playInfo.getPlayingType();
			if (type != null && type == PlayerHelper.PlayingType.PlayingType_Other)
				return;
		}
		MusicPlayingListStore store = (MusicPlayingListStore) owner.hub
				.getStore();
		// The cast assumes the hub's store is a MusicPlayingListStore, as
		// MusicPlayingListRepository wires it.
		store.setPlayingList(result);
	}
}
