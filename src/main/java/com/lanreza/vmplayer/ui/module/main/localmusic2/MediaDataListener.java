/*
 * Forwards data-change notifications from the music cache to the fragment by posting message 1 to
 * its refreshHandler.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class MediaDataListener implements DataObserver {
    final LocalMusicFragment fragment;

    MediaDataListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshHandler.obtainMessage(1).sendToTarget();
    }
}
