/*
 * Click listener tied to one row's position at bind time. A tap forwards that position to the
 * adapter's RemoveListener, and does nothing when no listener is set.
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import android.view.View;

/**
 * 移除按钮监听器
 */
class RemoveClickListener implements View.OnClickListener
{
    final PlayingListAdapter adapter;
    final int position;

    RemoveClickListener(PlayingListAdapter adapter, int position)
    {
        super();

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if(adapter.listener != null) adapter.listener.onRemove(position);
    }
}
