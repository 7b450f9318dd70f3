/*
 * Turns message 1, posted by the data and thumbnail listeners, into a refreshData call on the
 * fragment; it runs on the looper the handler was bound to, and any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

class PlaylistImportHandler extends Handler {

    final PlaylistImportMusicFragment fragment;

    PlaylistImportHandler(PlaylistImportMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.refreshData();
                break;
            default:
                break;
        }
    }
}
