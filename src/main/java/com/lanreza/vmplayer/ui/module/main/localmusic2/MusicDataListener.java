/*
 * Observes the music store and, on each change, posts message 1 to the fragment's handler, so
 * refreshList runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class MusicDataListener implements DataObserver {

    final BaseLocalMusicFragment fragment;

    MusicDataListener(BaseLocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }
}
