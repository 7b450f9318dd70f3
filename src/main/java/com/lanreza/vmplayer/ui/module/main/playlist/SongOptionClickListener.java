/*
 * Reports the row position captured at bind time to the adapter's option listener, if one is set,
 * when that row's option button is clicked.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.view.View;

class SongOptionClickListener implements View.OnClickListener {
    final PlaylistSongAdapter adapter;
    final int position;

    SongOptionClickListener(PlaylistSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onOptionClick(position);
        }
    }
}
