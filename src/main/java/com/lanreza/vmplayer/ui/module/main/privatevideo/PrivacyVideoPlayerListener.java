/*
 * Posts message 1 to the private video fragment's handler each time a thumbnail finishes loading,
 * so the list reloads and rows show the new image.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PrivacyVideoPlayerListener implements ThumbnailLoader.LoadListener {

    final PrivacyVideoFragment fragment;

    PrivacyVideoPlayerListener(PrivacyVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }

}
