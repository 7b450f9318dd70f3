/*
 * Listens to the thumbnail loader and, after each load, posts message 1 to the fragment's handler,
 * which refreshes the song list.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerChangeListener implements ThumbnailLoader.LoadListener {

    final BaseLocalMusicFragment fragment;

    PlayerChangeListener(BaseLocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }
}
