/*
 * Runs fragment refreshes on the handler's looper. Message 1, posted by the data and thumbnail
 * listeners, reloads the list; any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import android.os.Handler;
import android.os.Message;

class LocalVideoHandler extends Handler {
    final LocalVideoFragment fragment;

    LocalVideoHandler(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                fragment.refreshList();
                break;
            }
            default:
                break;
        }
    }
}
