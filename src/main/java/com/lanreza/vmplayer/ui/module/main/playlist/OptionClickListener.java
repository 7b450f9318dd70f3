package com.lanreza.vmplayer.ui.module.main.playlist;

import android.view.View;

/**
 * 选项点击监听器
 */

class OptionClickListener implements View.OnClickListener {

    // 适配器
    final PlaylistAdapter adapter;

    // 位置
    final int position;

    /**
     * 构造器
     *
     * @param adapter  适配器
     * @param position 位置
     */
    OptionClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 视图被点击
     *
     * @param button
     */
    @Override
    public void onClick(View button) {
        // Reports the position bound when the row was drawn. Nothing happens when the adapter has
        // no listener.
        if (adapter.listener != null) adapter.listener.onItemOptionClick(position);
    }
}
