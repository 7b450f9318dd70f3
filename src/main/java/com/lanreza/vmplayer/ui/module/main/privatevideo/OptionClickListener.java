/*
 * Bound to one row's position when the row is drawn. On a click it passes that position to the
 * adapter's listener, which is read at click time; if the listener is null the click does nothing.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final PrivacyVideoAdapter adapter;
    final int position;

    OptionClickListener(PrivacyVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onOptionClick(position);
        }
    }

}
