/*
 * The music scan cache: a MusicScanner that keys MusicInfo items by their data path, stores them
 * in its own cache file and uses LocalMusicLoader as its media parser.
 */
package com.lanreza.vmplayer.api.data.cache.music;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;

public class LocalMusicScanCache extends MusicScanner {

    /**
     * Items are keyed by their data path. A null item gives a null key.
     */
    @Override
    public String getPath(Object item) {
        // The cast throws ClassCastException for any non-null item that is not a MusicInfo.
        return getDataPath((MusicInfo)item);
    }

    protected LocalMusicScanCache(DataHub hub) {
        super(hub);
        // Uses the context field from the superclass, which the super(hub) call above sets up
        // first.
        mediaParser = LocalMusicLoader.getInstance(context);
    }

    @Override
    protected String getCacheName(){
        // Changing this name points the scan cache at a different file.
        return "MusicScanCache.db";
    }

    public String getDataPath(MusicInfo item) {
        return item == null ? null : item.getData();
    }
}
