package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

/**
 * Asks the detail fragment to reload its videos once loading has finished.
 */
class PlayerStateListener implements ThumbnailLoader.LoadListener {
    final LocalVideoDetailFragment fragment;
    
    PlayerStateListener(LocalVideoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onLoaded() {
        fragment.handler.obtainMessage(PresenterHandler.MSG_RELOAD_VIDEOS).sendToTarget();
    }
}
