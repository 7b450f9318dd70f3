/*
 * Thumbnail load listener that posts message 1 to the fragment's handler each time a thumbnail
 * finishes loading, so the list redraws with the new cover.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

/**
 * @category 状态监听类
 */
class PlayerStateListener implements ThumbnailLoader.LoadListener {
	final PrivateVideoImportFragment fragment;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 */
	PlayerStateListener(PrivateVideoImportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded() {
		fragment.handler.obtainMessage(1).sendToTarget();
	}
}
