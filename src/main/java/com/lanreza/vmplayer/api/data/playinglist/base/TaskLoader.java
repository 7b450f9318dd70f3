/*
 * Base for loaders whose work runs in an AsyncTask kept in task. Subclasses assign task in start;
 * these methods check and cancel it.
 */
package com.lanreza.vmplayer.api.data.playinglist.base;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ScanLoader;

public abstract class TaskLoader extends ScanLoader {

	protected AsyncTask task;

	protected TaskLoader(DataHub hub) {
		super(hub);
	}

	@Override
	public boolean isRunning() {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	@Override
	public boolean stop() {
		// Only a RUNNING, not-yet-cancelled task is interrupted; a missing, pending or finished
		// task gives false.
		if (task != null && isRunning() && !task.isCancelled())
			return task.cancel(true);
		return false;
	}
}
