/*
 * Thumbnail-load callbacks post message 1 to uiHandler, so the refresh runs on that handler's
 * thread rather than the caller's.
 */
package com.lanreza.vmplayer.ui.module.main.screenlock;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerStateListener implements ThumbnailLoader.LoadListener {

	final MusicScreenLockActivity activity;

	PlayerStateListener(MusicScreenLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded() {
		activity.uiHandler.obtainMessage(1).sendToTarget();
	}
}
