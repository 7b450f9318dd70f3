/*
 * Posts message 1 to the import fragment's handler each time the thumbnail loader reports a loaded
 * image, so the list reloads and rows can pick up new thumbnails.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlaylistImportPlayerListener implements ThumbnailLoader.LoadListener {

    final PlaylistImportMusicFragment fragment;

    PlaylistImportPlayerListener(PlaylistImportMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }

}
