package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * Forwards data changes to the detail fragment's handler so the video list is reloaded.
 */
class DataChangeListener implements DataObserver {
    final LocalVideoDetailFragment fragment;
    
    DataChangeListener(LocalVideoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(PresenterHandler.MSG_RELOAD_VIDEOS).sendToTarget();
    }
}
