/*
 * An observer that calls the controller's recoverPlayback each time it is notified of a change.
 */
package com.lanreza.vmplayer.api.player;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class PlaybackEventListener implements DataObserver {
	final PlayerController controller;

	PlaybackEventListener(PlayerController ctrl) {
		this.controller = ctrl;
	}

	@Override
	public void onChanged() {
		this.controller.recoverPlayback();
	}
}
