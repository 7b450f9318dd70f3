/*
 * Lazily created singleton hub for video history that wires in the video path cache, async loader
 * and file-backed store.
 */
package com.lanreza.vmplayer.api.data.cache.history.video;

import android.content.Context;

import com.lanreza.vmplayer.api.data.cache.history.ContextCache;

public class VideoCacheManager extends ContextCache {

    private static ContextCache instance;

    public static ContextCache getInstance(Context context){
        // Only the first call's context is used; later calls return the same instance whatever
        // they pass.
        if(instance == null){
            instance = new VideoCacheManager(context);
        }

        return instance;
    }

    private VideoCacheManager(Context context){
        super(context);
        subject = new VideoHistoryPathCache(this);
        loader = new VideoHistoryLoadCache(this);
        store = new VideoHistoryStore(this);
    }
}
