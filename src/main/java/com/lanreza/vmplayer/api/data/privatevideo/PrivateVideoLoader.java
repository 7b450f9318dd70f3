/*
 * Loader that runs a PrivateVideoLoadTask to fill the private video store and keeps the task so it
 * can report on it and cancel it; start cancels any running task first and always returns true.
 */
package com.lanreza.vmplayer.api.data.privatevideo;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataLoader;
import com.lanreza.vmplayer.api.player.privatevideo.PrivateVideoCache;

public class PrivateVideoLoader extends DataLoader {
    protected PrivateVideoCache thumbnailCache = PrivateVideoCache.getInstance(context);
    protected AsyncTask task;

    protected PrivateVideoLoader(DataHub hub) {
        super(hub);
    }

    @Override
    public boolean start() {
        stop();
        task = null;
        task = new PrivateVideoLoadTask(this).execute(new Void[0]);
        return true;
    }

    @Override
    public boolean isRunning() {
        return (task == null || task.getStatus() != AsyncTask.Status.RUNNING) ? false : true;
    }

    @Override
    public boolean stop() {
        // Only a task that is RUNNING and not yet cancelled gets cancel(true); every other case
        // returns false.
        return (task == null || !isRunning() || task.isCancelled()) ? false : task.cancel(true);
    }
}
