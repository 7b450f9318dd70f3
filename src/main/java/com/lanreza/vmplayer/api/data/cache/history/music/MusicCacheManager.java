/*
 * Lazily created singleton hub for music history that wires in the music path cache, async loader
 * and file-backed store.
 */
package com.lanreza.vmplayer.api.data.cache.history.music;

import android.content.Context;

import com.lanreza.vmplayer.api.data.cache.history.ContextCache;

public class MusicCacheManager extends ContextCache {

    private static ContextCache instance;

    public static ContextCache getInstance(Context context){
        // Only the first call's context is used; later calls return the same instance whatever
        // they pass.
        if(instance == null){
            instance = new MusicCacheManager(context);
        }

        return instance;
    }

    private MusicCacheManager(Context context){
        super(context);
        subject = new MusicHistoryPathCache(this);
        loader = new MusicHistoryLoadCache(this);
        store = new MusicHistoryStore(this);
    }
}
