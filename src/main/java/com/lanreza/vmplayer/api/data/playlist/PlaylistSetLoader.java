/*
 * Runs PlaylistSetTask to load the saved playlists, cancelling a running task on each start.
 * isRunning and stop consider only a task in RUNNING status.
 */
package com.lanreza.vmplayer.api.data.playlist;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataLoader;

public class PlaylistSetLoader extends DataLoader {

	protected AsyncTask task;

	protected PlaylistSetLoader(DataHub hub) {
		super(hub);
	}

	@Override
	public boolean start() {
		stop();
		task = null;
		task = new PlaylistSetTask(this).execute();
		return true;
	}

	@Override
	public boolean isRunning() {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	@Override
	public boolean stop() {
		// A pending, finished or already cancelled task is left alone, and false is returned.
		if (task != null && isRunning() && !task.isCancelled())
			return task.cancel(true);
		return false;
	}
}
