/*
 * Bound to one row's option button with the position captured at bind time. A tap forwards that
 * position to the adapter's optionListener, or does nothing when none is set.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import android.view.View;

class LocalVideoItemClickListener implements View.OnClickListener {
    final LocalVideoListAdapter adapter;
    final int position;

    LocalVideoItemClickListener(LocalVideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.optionListener != null) {
            this.adapter.optionListener.onOptionClick(position);
        }
    }
}
