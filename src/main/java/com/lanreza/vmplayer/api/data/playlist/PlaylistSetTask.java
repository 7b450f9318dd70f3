/*
 * Loads the saved playlist set from MusicPlaylist.db in the background and hands it to the hub's
 * PlaylistSetStore on the main thread. When nothing can be read, it builds a new set holding one
 * empty playlist named from a string resource. This way the store never receives null from this
 * task.
 */
package com.lanreza.vmplayer.api.data.playlist;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.model.MusicPlaylistSet;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

class PlaylistSetTask extends
		AsyncTask<Void, Void, MusicPlaylistSet> {

	final PlaylistSetLoader owner;

	PlaylistSetTask(PlaylistSetLoader owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected MusicPlaylistSet doInBackground(Void... params) {
		return loadPlaylistSet(params);
	}

	@Override
	protected void onPostExecute(MusicPlaylistSet result) {
		applyPlaylistSet(result);
	}

	protected MusicPlaylistSet loadPlaylistSet(Void... params) {
		MusicPlaylistSet result = null;
		try {
			result = (MusicPlaylistSet) SerializationUtils.loadObject(
					owner.hub.getContext(), "MusicPlaylist.db");
			// The early return still runs the finally block, which leaves a non-null result
			// unchanged.
			if(result!=null){
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reached after a null read or an exception. The default playlist's name comes from
			// the context's string resources.
			if (result == null) {
				result = new MusicPlaylistSet();
				List<MusicPlaylist> musicPlaylistList = new ArrayList<MusicPlaylist>();
				MusicPlaylist musicPlaylist = new MusicPlaylist();
				musicPlaylist.setName(owner.context
						.getString(R.string.fragment_play_list_default_list_name));
				musicPlaylistList.add(musicPlaylist);
				result.setMusicPlaylistList(musicPlaylistList);
			}
		}
		return result;
	}

	protected void applyPlaylistSet(MusicPlaylistSet result) {
		PlaylistSetStore store = (PlaylistSetStore) owner.hub.getStore();
		// setPlaylistSet prunes missing files, saves the set and notifies observers.
		store.setPlaylistSet(result);
	}
}
