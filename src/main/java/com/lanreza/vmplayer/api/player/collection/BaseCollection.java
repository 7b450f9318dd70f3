/*
 * Abstract base for media collections that keeps the given context and starts with an empty,
 * untyped item list.
 */
package com.lanreza.vmplayer.api.player.collection;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 说明 本类为抽象父类; 持有Media list
 */
public abstract class BaseCollection {

    private Context context;

    private List items;

    protected BaseCollection(Context context){
        this.context = context;
        items = new ArrayList();
    }
}
