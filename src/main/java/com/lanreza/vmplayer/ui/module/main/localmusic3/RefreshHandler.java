/*
 * Runs posted reload requests for LocalMusicSongFragment on the handler's looper: message 1 calls
 * reloadList, and any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final LocalMusicSongFragment fragment;

    RefreshHandler(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Reload request
            case 1 :
                fragment.reloadList();
                break;
        }
    }
}
