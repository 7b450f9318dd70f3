/*
 * Forwards a tap on a video history row's remove icon to the adapter's listener, with the row
 * position captured at bind time.
 */
package com.lanreza.vmplayer.ui.module.main.mine.history.video;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

    // 适配器
    final PlayHistoryVideoAdapter adapter;

    // 位置
    final int position;

    /**
     * 构造器
     *
     * @param adapter  适配器
     * @param position 位置
     */
    RemoveClickListener(PlayHistoryVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 点击事件
     *
     * @param button
     */
    @Override
    public void onClick(View button) {
        // If the adapter has no listener, nothing happens.
        if (adapter.listener != null) adapter.listener.onRemove(position);
    }
}
