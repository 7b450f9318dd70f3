/*
 * Process-wide singleton hub for user playlists. It pairs PlaylistPathStore for scan events,
 * PlaylistSetLoader for the background load and PlaylistSetStore for the data and edits.
 */
package com.lanreza.vmplayer.api.data.playlist;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public class PlaylistRepository extends DataHub {

	private static PlaylistRepository instance;

	public static PlaylistRepository getInstance(Context context) {
		if (instance == null) {
			instance = new PlaylistRepository(context);
		}
		return instance;
	}

	private PlaylistRepository(Context context) {
		super(context);
		subject = new PlaylistPathStore(this);
		loader = new PlaylistSetLoader(this);
		store = new PlaylistSetStore(this);
	}

}
