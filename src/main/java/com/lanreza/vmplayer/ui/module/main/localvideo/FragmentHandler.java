package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the tab counts and loading state of the local video fragment.
 */
class FragmentHandler extends Handler {
    /**
     * Shares the value 1 with PresenterHandler without clashing, since messages stay with their
     * own handler. Other values are ignored.
     */
    static final int MSG_REFRESH_ALL = 1;

    final LocalVideoFragment fragment;
    
    FragmentHandler(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_ALL:
                fragment.refreshAll();
                break;
        }
    }
}
