/*
 * Whenever the thumbnail loader reports a finished load, asks the detail fragment to refresh by
 * posting message 1 on its handler.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class DetailLoadListener implements ThumbnailLoader.LoadListener {
    final PlaylistDetailFragment fragment;

    DetailLoadListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoaded() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
