/*
 * Calls refreshList for message 1, which PlaylistChangeListener posts. It runs on the thread whose
 * looper was current when this handler was created.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新处理器
 */

class RefreshHandler extends Handler {

    // 碎片
    final PlaylistBaseFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 碎片
     */
    RefreshHandler(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            // 刷新
            case 1:
                fragment.refreshList();
                break;
        }
    }
}
