/*
 * Scan subject for the music playing list that accepts only paths MediaUtils reports as audio
 * files. Removal handling comes from PathLoader.
 */
package com.lanreza.vmplayer.api.data.playinglist.music;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.playinglist.base.PathLoader;

public class MusicPathValidator extends PathLoader {

	MusicPathValidator(DataHub hub) {
		super(hub);
	}

	@Override
	protected boolean isSupported(String path) {
		return MediaUtils.isAudioFile(path);
	}

}
