/*
 * Runs history list refreshes for the fragment: message 1 calls refreshList, and any other message
 * code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.os.Handler;
import android.os.Message;

/**
 * 异步消息刷新处理器
 */

class HistoryHandler extends Handler
{
    final HistoryListFragment fragment;

    HistoryHandler(HistoryListFragment fragment)
    {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // refreshes run on that thread.
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1:
                fragment.refreshList();
                break;

            default:
                break;
        }
    }
}
