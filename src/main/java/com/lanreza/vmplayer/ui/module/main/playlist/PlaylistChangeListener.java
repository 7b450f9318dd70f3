/*
 * Passes store change notices on to the playlist screen. onChanged posts message 1 to the
 * fragment's refreshHandler instead of refreshing directly, so refreshList runs on the handler's
 * thread.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.data.base.DataObserver;

/**
 * 播放列表变化监听器
 */

class PlaylistChangeListener implements DataObserver {

    // 碎片
    final PlaylistBaseFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 碎片
     */
    PlaylistChangeListener(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 数据发生改变
     */
    @Override
    public void onChanged() {
        // 发送刷新消息
        fragment.refreshHandler.obtainMessage(1).sendToTarget();
    }
}
