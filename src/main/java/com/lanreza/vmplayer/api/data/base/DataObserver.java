/*
 * Callback that a subject invokes on each registered observer when its data changes.
 */
package com.lanreza.vmplayer.api.data.base;

public interface DataObserver {
    public void onChanged();
}
