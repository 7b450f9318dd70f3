/*
 * Redraws the tab counts of the local video fragment it was built for whenever it receives a
 * broadcast.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the local video fragment's tab counts when an adapter broadcasts
 * com.prinetor.action.REFRESH_VIDEO_TAB_COUNT after a reload.
 */
class RefreshReceiver extends BroadcastReceiver {
    final LocalVideoFragment fragment;

    RefreshReceiver(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // There is no action check here: any intent delivered to this receiver triggers the
        // redraw, so the registration filter alone decides what arrives.
        fragment.refreshTabCounts();
    }
}
