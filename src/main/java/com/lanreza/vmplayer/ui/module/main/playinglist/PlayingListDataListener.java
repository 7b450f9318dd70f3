/*
 * Turns change notifications from the playing-list store into message 1 on the fragment's handler,
 * so refreshList runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * 正在播放播放列表数据监听器
 */
class PlayingListDataListener implements DataObserver
{
    final PlayingListFragment fragment;

    PlayingListDataListener(PlayingListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    // 刷新列表
    @Override
    public void onChanged()
    {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
