/*
 * Runs playing-list refreshes on the Looper of the thread that constructs it: message 1 calls the
 * fragment's refreshList, and any other code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import android.os.Handler;
import android.os.Message;

/**
 * 异步消息刷新处理器
 */

class PlayingListHandler extends Handler
{
    final PlayingListFragment fragment;

    PlayingListHandler(PlayingListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                fragment.refreshList();
                break;

            default:
                break;
        }
    }
}
