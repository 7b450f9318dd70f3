/*
 * Runs VitamioManager.installLibrary on the worker thread that startInstall creates.
 */
package com.lanreza.vmplayer.util.player.vitamio;

class InstallRunnable implements Runnable {
	final VitamioManager manager;

	InstallRunnable(VitamioManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.installLibrary();
	}
}
