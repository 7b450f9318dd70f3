/*
 * Binds one row's option button to its position and forwards taps to the adapter's listener,
 * skipping them when no listener is set.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.view.View;

class RowClickListener implements View.OnClickListener {

	final SongAdapter adapter;
	final int position;

	RowClickListener(final SongAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View view) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onOptionClick(this.position);
		}
	}
}
