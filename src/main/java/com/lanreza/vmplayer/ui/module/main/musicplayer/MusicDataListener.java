/*
 * Turns playing-list change notifications into message 1 on the fragment's UI handler, so the
 * refresh runs on the handler's thread instead of the notifier's.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class MusicDataListener implements DataObserver {

    final MusicPlayerFragment fragment;

    MusicDataListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.uiHandler.obtainMessage(1).sendToTarget();
    }
}
