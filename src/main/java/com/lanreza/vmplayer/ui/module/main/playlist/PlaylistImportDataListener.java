/*
 * Forwards change notifications from the music cache to the import fragment by posting message 1
 * to its handler, so the list refresh runs on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class PlaylistImportDataListener implements DataObserver {

    final PlaylistImportMusicFragment fragment;

    PlaylistImportDataListener(PlaylistImportMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }

}
