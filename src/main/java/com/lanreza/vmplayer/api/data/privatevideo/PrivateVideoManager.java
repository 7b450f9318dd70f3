/*
 * Process-wide hub for private videos, built on first use with its path subject, loader and list
 * store, each constructed with this hub.
 */
package com.lanreza.vmplayer.api.data.privatevideo;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public class PrivateVideoManager extends DataHub {
    private static PrivateVideoManager instance;

    private PrivateVideoManager(Context context) {
        super(context);
        this.subject = new PrivateVideoPathCache(this);
        this.loader = new PrivateVideoLoader(this);
        this.store = new PrivateVideoListCache(this);
    }

    public static PrivateVideoManager getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built by the first
        // call.
        if (instance == null) {
            instance = new PrivateVideoManager(context);
        }
        return instance;
    }
}
