/*
 * Forwards every data-change notification to the fragment as message 1 on its refresh handler, so
 * the redraw goes through that handler's queue.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class MineDataListener implements DataObserver {

	final MineFragment fragment;
	
	MineDataListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		fragment.refreshHandler.obtainMessage(1).sendToTarget();
	}

}
