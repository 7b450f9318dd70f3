/*
 * Handles media-scan path events for the playing list. A removed path is forwarded to the hub's
 * store, which drops matching entries. Refresh events are ignored.
 */
package com.lanreza.vmplayer.api.data.playinglist.base;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

public abstract class PathLoader extends MediaScanSubject {
	protected PathLoader(DataHub hub) {
		super(hub);
	}

	@Override
	public void removePath(String path) {
		if (path != null) {
			// The cast assumes the hub's store is a PlayingListLoader; any other store type throws
			// ClassCastException here.
			PlayingListLoader store = (PlayingListLoader) hub.getStore();
			store.removeByPath(path);
		}
	}

	@Override
	public void refreshPath(String path) {

	}
}
