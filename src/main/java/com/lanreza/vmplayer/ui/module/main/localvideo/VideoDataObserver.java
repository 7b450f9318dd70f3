/*
 * Data observer that posts message 1 to the owner's refreshHandler on each change, so the reload
 * runs on that handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class VideoDataObserver implements DataObserver {
    final BaseLocalVideoFragment owner;

    VideoDataObserver(BaseLocalVideoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged() {
        owner.refreshHandler.obtainMessage(1).sendToTarget();
    }
}
