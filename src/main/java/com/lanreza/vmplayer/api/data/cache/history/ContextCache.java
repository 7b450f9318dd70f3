/*
 * Abstract hub built from an Android Context, the common base of the music and video history
 * managers.
 */
package com.lanreza.vmplayer.api.data.cache.history;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public abstract class ContextCache extends DataHub {

    public ContextCache(Context context){
        super(context);
    }
}
