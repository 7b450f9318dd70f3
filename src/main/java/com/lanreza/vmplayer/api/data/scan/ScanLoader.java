/*
 * Loader that runs each scan as a ScanTask on an AsyncTask and keeps the last delivered list in
 * results, which the next run merges into. The task reads firstScan and infoParser from here, and
 * items are keyed by their media path for merging.
 */
package com.lanreza.vmplayer.api.data.scan;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.MediaListMerger;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataLoader;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.player.MediaScanner;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

import java.util.List;

public abstract class ScanLoader extends DataLoader implements MediaListMerger.KeyExtractor {

    protected boolean firstScan = true;
    protected MediaScanner infoParser;
    protected ThumbnailLoader thumbnailLoader;
    protected AsyncTask task;
    protected List results;

    protected ScanLoader(DataHub host){
        super(host);
        // createThumbnailLoader runs inside this constructor, before subclass field initialisers have
        // run.
        thumbnailLoader = createThumbnailLoader();
    }

    @Override
    public String extractKey(Object item) {
        return getPath((MediaInfo)item);
    }

    @Override
    public boolean isRunning() {
        // Only a task in the RUNNING state counts, so once a task has finished, a new start is
        // allowed to launch a fresh scan.
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public boolean start() {
        // Any running scan is cancelled first; AsyncTask skips onPostExecute for a cancelled task,
        // so that task's results are never delivered.
        this.stop();

        task = null;
        task = new ScanTask(this).execute(new Void[0]);
        return true;
    }

    @Override
    public boolean stop(){
        if (task != null && isRunning() && !task.isCancelled()) {
            return task.cancel(true);
        }
        return false;
    }

    protected abstract ThumbnailLoader createThumbnailLoader();
    public String getPath(MediaInfo item) {
        return item == null ? null : item.getMediaPath();
    }
}
