/*
 * Posts message 1 to the fragment's UI handler whenever the thumbnail loader reports a finished
 * load, so cover pages and the blurred background are rebuilt with the new image.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerStateCallback implements ThumbnailLoader.LoadListener {

    final MusicPlayerFragment fragment;

    PlayerStateCallback(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        this.fragment.uiHandler.obtainMessage(1).sendToTarget();
    }
}
