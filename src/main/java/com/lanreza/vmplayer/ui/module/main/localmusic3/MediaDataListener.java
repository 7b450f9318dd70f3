/*
 * Turns a media-data change notification into message 1 on the fragment's RefreshHandler, so the
 * reload runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class MediaDataListener implements DataObserver {
    final LocalMusicSongFragment fragment;

    MediaDataListener(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshHandler.obtainMessage(1).sendToTarget();
    }
}
