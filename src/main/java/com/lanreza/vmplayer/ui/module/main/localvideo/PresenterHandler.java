/*
 * Handler for the detail fragment that turns MSG_RELOAD_VIDEOS, posted by its data and load
 * listeners, into reloadVideos calls on the handler's thread; other codes are ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the detail fragment's videos when asked to.
 */
class PresenterHandler extends Handler {
    static final int MSG_RELOAD_VIDEOS = 1;

    final LocalVideoDetailFragment fragment;
    
    PresenterHandler(LocalVideoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RELOAD_VIDEOS:
                fragment.reloadVideos();
                break;
                
            default:
                break;
        }
    }
}
