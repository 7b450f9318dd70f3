/*
 * Loader that starts a background read of the saved music history, cancelling any read still
 * running first.
 */
package com.lanreza.vmplayer.api.data.cache.history.music;

import com.lanreza.vmplayer.api.data.cache.history.AsyncCacheTask;
import com.lanreza.vmplayer.api.data.base.DataHub;

public class MusicHistoryLoadCache extends AsyncCacheTask {

    public MusicHistoryLoadCache(DataHub hub) {
        super(hub);
    }

    @Override
    public boolean start(){
        // Cancelling first keeps a single load in flight, so an older result cannot arrive after a
        // newer one.
        this.stop();
        task = null;
        task = new MusicHistoryLoadTask(this).execute();
        return true;
    }
}
