/*
 * Concrete collection that adds nothing beyond what BaseCollection sets up in its constructor.
 */
package com.lanreza.vmplayer.api.player.collection.impl;

import android.content.Context;

import com.lanreza.vmplayer.api.player.collection.BaseCollection;

public class DefaultCollection extends BaseCollection {

    public DefaultCollection(Context context) {
        super(context);
    }
}
