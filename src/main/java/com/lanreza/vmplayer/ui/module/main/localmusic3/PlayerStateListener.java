/*
 * Listens for completed thumbnail loads and, like MediaDataListener, posts message 1 so
 * RefreshHandler reloads the fragment's list.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerStateListener implements ThumbnailLoader.LoadListener {
    final LocalMusicSongFragment fragment;

    PlayerStateListener(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        fragment.refreshHandler.obtainMessage(1).sendToTarget();
    }
}
