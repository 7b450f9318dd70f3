/*
 * Runs on the worker thread that VitamioManager.startDownload creates: it downloads the library
 * and, only if that succeeds, saves state 2 and installs on the same thread.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import com.lanreza.vmplayer.util.RunTime;

class DownloadRunnable implements Runnable {
	final VitamioManager manager;

	DownloadRunnable(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			boolean downloaded = this.manager.downloadLibrary();

			if (downloaded) {
				RunTime.Set("vitamio", 2);
				this.manager.installLibrary();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
