/*
 * Base for loaders that run their work in an Android AsyncTask held in the task field, reporting
 * whether it is running and cancelling it on request.
 */
package com.lanreza.vmplayer.api.data.cache.history;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataLoader;

public abstract class AsyncCacheTask extends DataLoader {

    protected AsyncTask task;

    protected AsyncCacheTask(DataHub hub) {
        super(hub);
    }

    @Override
    public boolean isRunning(){
        return this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public boolean stop(){
        // Cancels only a task that is running and not yet cancelled, interrupting it if needed;
        // otherwise it returns false and leaves the task alone.
        return this.task != null && this.isRunning() && !this.task.isCancelled() ? this.task.cancel(true) : false;
    }
}
