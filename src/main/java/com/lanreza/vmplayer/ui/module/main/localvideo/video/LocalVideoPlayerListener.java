/*
 * The video fragment's thumbnail-load listener. Each finished load posts message 1 to the
 * fragment's handler, which reloads the list so that rows are bound again and loadBitmap is asked
 * anew.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class LocalVideoPlayerListener implements ThumbnailLoader.LoadListener {
    final LocalVideoFragment fragment;

    LocalVideoPlayerListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        // message 1 makes the handler refresh the list
        fragment.handler.obtainMessage(1).sendToTarget();
    }


}
