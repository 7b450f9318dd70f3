/*
 * Starts a fresh MusicPlayingListTask on each start call and supplies the music thumbnail cache as
 * this loader's thumbnail source.
 */
package com.lanreza.vmplayer.api.data.playinglist.music;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.playinglist.base.TaskLoader;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;

public class MusicPlayingListLoader extends TaskLoader {

	protected MusicPlayingListLoader(DataHub hub) {
		super(hub);
	}

	@Override
	public boolean start() {
		// A running earlier load is cancelled first, so AsyncTask skips its onPostExecute and it
		// cannot apply a stale list.
		stop();
		task = null;
		task = new MusicPlayingListTask(this).execute();
		return true;
	}

	@Override
	protected ThumbnailLoader createThumbnailLoader() {
		return MusicThumbnailCache.getInstance(context);
	}

}
