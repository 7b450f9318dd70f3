/*
 * Turns one named broadcast into a tab-count redraw on the local music fragment the receiver was
 * built for.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives REFRESH_MUSIC_TAB_COUNT, which the list adapters send after each reload, and redraws
 * the tab counts of the local music screen.
 */
class RefreshReceiver extends BroadcastReceiver {
    final LocalMusicFragment fragment;

    RefreshReceiver(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked here too, so a wider registration filter would still trigger the
        // redraw only for this one action.
        if ("com.prinetor.action.REFRESH_MUSIC_TAB_COUNT".equals(intent.getAction())) {
            fragment.updateTabCounts();
        }
    }
}
