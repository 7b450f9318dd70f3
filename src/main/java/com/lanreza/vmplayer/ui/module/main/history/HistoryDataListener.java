/*
 * Bridges change notifications to the history fragment: each onChanged call posts message 1 to the
 * fragment's handler, which then runs refreshList on its thread.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * 最近播放列表数据监听器
 */

class HistoryDataListener implements DataObserver
{
    final HistoryListFragment fragment;

    HistoryDataListener(HistoryListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onChanged()
    {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
