/*
 * Passes the player's hardware-render failure callback on to the service's listener, and does
 * nothing while that listener is null.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import io.vov.vitamio.MediaPlayer;

class HwRenderFailedListener implements MediaPlayer.OnHWRenderFailedListener {
	final VPlayerService service;

	HwRenderFailedListener(VPlayerService service) {
		this.service = service;
	}

	@Override
	public void onFailed() {
		if (this.service.listener != null)
			this.service.listener.onHwRenderFailed();
	}
}
