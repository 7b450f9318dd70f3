package com.lanreza.vmplayer.ui.module.main.mine.history.music;

import android.view.View;

/**
 * 移除点击监听器
 */

class RemoveClickListener implements View.OnClickListener {

    // 适配器
    final PlayHistoryMusicAdapter adapter;

    // 移除位置
    final int position;

    /**
     * 构造器
     *
     * @param adapter  适配器
     * @param position 移除位置
     */
    RemoveClickListener(PlayHistoryMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 移除的点击事件（移除一行一条播放历史记录item）
     *
     * @param button
     */
    @Override
    public void onClick(View button) {
        // Only passes the position bound when the row was drawn to the listener, which does the
        // removal; nothing happens when no listener is set.
        if (adapter.listener != null) adapter.listener.onRemove(position);
    }
}
