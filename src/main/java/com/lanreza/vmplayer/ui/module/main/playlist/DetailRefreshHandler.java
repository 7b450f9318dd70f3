/*
 * Runs the detail fragment's refreshView when message 1 arrives, so observer and loader callbacks
 * only post a message instead of redrawing views inside the callback itself.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

class DetailRefreshHandler extends Handler {
    final PlaylistDetailFragment fragment;

    DetailRefreshHandler(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // refresh request
            case 1:
                fragment.refreshView();
                break;
        }
    }
}
