/*
 * The video fragment registers this observer on its data source. Each change notification is
 * handed to the fragment's handler, so the list reload runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class LocalVideoDataListener implements DataObserver {
    final LocalVideoFragment fragment;

    LocalVideoDataListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        // message 1 makes the handler refresh the list
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
