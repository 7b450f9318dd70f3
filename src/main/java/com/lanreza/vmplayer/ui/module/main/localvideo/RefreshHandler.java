/*
 * Handler that turns a message with what=1 into owner.refreshList() on the handler's Looper; any
 * other message is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final BaseLocalVideoFragment owner;

    RefreshHandler(BaseLocalVideoFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.refreshList();
                break;
        }
    }
}
