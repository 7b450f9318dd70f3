/*
 * Process-wide singleton hub for the music playing list. It wires MusicPathValidator as subject
 * for scan events, MusicPlayingListLoader for the background load and MusicPlayingListStore for
 * the data, each reaching the others through this hub.
 */
package com.lanreza.vmplayer.api.data.playinglist.music;

import android.content.Context;

import com.lanreza.vmplayer.api.data.playinglist.base.ContextLoader;

public class MusicPlayingListRepository extends ContextLoader {

	private static MusicPlayingListRepository instance;

	public static MusicPlayingListRepository getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayingListRepository(context);
		}
		return instance;
	}

	private MusicPlayingListRepository(Context context) {
		super(context);
		subject = new MusicPathValidator(this);
		loader = new MusicPlayingListLoader(this);
		store = new MusicPlayingListStore(this);
	}

}
