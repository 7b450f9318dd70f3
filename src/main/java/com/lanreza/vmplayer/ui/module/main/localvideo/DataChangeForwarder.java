/*
 * Data observer for the local video fragment that, on each change, posts MSG_REFRESH_ALL to the
 * fragment's handler so refreshAll runs on that handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * Forwards data changes to the local video fragment's handler.
 */
class DataChangeForwarder implements DataObserver {
    final LocalVideoFragment fragment;
    
    DataChangeForwarder(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(FragmentHandler.MSG_REFRESH_ALL).sendToTarget();
    }
}
