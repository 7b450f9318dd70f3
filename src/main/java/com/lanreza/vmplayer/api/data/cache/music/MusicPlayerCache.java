/*
 * Music scan loader that parses tracks with LocalMusicLoader and builds thumbnails through
 * MusicThumbnailCache, both obtained by getInstance with the loader's context.
 */
package com.lanreza.vmplayer.api.data.cache.music;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ScanLoader;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;

public class MusicPlayerCache extends ScanLoader {

    protected MusicPlayerCache(DataHub hub) {
        super(hub);
        // The context field is read after super(hub), so the base constructor must already have
        // set it.
        infoParser = LocalMusicLoader.getInstance(context);
    }

    @Override
    protected ThumbnailLoader createThumbnailLoader() {
        return MusicThumbnailCache.getInstance(context);
    }
}
