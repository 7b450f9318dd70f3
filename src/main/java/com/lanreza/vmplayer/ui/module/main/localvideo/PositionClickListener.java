/*
 * Click listener for one row's option button: it keeps the row position and, when clicked,
 * forwards it to the adapter's option listener if one is set.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int position;

    PositionClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.optionClickListener != null) {
            adapter.optionClickListener.onOptionClick(position);
        }
    }
}
