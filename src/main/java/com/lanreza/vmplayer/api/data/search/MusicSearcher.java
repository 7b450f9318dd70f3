/*
 * Searches the music store held by MusicDataManager, matching a key case-insensitively against
 * each track's display name or artist.
 */
package com.lanreza.vmplayer.api.data.search;

import android.content.Context;

import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.MusicInfo;

import java.util.List;

public class MusicSearcher extends MediaSearcher {
    @Override
    protected boolean matches(MediaInfo mediaInfo, String key) {
        return matchesMusic((MusicInfo) mediaInfo, key);
    }

    public MusicSearcher(Context context) {
        super(context);
    }

    @Override
    protected List getAll() {
        return ((LocalMusicScanCache) MusicDataManager.getInstance(this.context).getStore()).getItems();
    }

    protected boolean matchesMusic(MusicInfo music, String key) {
        boolean matches = false;
        if (music == null || key == null) {
            return false;
        }
        try {
            // A null display name never matches, even if the artist would; the artist is read only
            // when the name misses, e.g. key "ab" matches name "Cab" without touching the artist.
            if (music.getDisplayName() == null || (!music.getDisplayName().toLowerCase().contains(key.toLowerCase())
                    && !music.getArtist().toLowerCase().contains(key.toLowerCase()))) {
                return matches;
            }
            return true;
        } catch (Exception e) {
            // A null artist can reach here when the name misses, so such a track counts as no
            // match.
            e.printStackTrace();
            return matches;
        }
    }
}
