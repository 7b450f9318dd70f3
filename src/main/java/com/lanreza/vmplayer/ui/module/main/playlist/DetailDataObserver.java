/*
 * Turns playlist store change notifications into refresh message 1 on the detail fragment's
 * handler, which then redraws the list.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class DetailDataObserver implements DataObserver {
    final PlaylistDetailFragment fragment;

    DetailDataObserver(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }
}
