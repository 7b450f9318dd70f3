/*
 * Runs refreshList for message 1 and ignores other messages; built without a looper argument, it
 * handles them on the looper of the thread that created it.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final BaseLocalMusicFragment fragment;

    RefreshHandler(BaseLocalMusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.fragment.refreshList();
            default:
        }
    }
}
