/*
 * Click handler for a song row's option button: it holds the adapter and the row position captured
 * at bind time, and on click passes that position to the adapter's listener if one is set.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import android.view.View;

/**
 * 项目按钮点击事件监听器。
 *
 */
class SongOptionClickListener implements View.OnClickListener {


    final SongListAdapter owner;
    final int position;

    /**
     * 初始化对象。
     */
    SongOptionClickListener(SongListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onOptionClick(position);
        }
    }

}
