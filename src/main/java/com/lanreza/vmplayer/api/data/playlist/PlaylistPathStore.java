/*
 * Scan subject for user playlists that accepts audio paths. On any removed path, it asks the store
 * to drop every track whose file no longer exists. Refresh events are ignored.
 */
package com.lanreza.vmplayer.api.data.playlist;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

/**
 * 监听文件变化
 * */
public class PlaylistPathStore extends MediaScanSubject {

	PlaylistPathStore(DataHub hub) {
		super(hub);
	}

	@Override
	protected boolean isSupported(String path) {
		return MediaUtils.isAudioFile(path);
	}

	@Override
	public void removePath(String path) {
		PlaylistSetStore store = (PlaylistSetStore) hub.getStore();
		// Instead of removing the one path, the whole store is swept for missing files. That sweep
		// also saves and notifies.
		store.removeMissingFiles();
	}

	@Override
	public void refreshPath(String path) {
		
	}
}
