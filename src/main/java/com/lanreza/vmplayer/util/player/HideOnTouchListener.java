/*
 * Touch listener that hides the activity's guide view on any touch and consumes the event by
 * returning true.
 */
package com.lanreza.vmplayer.util.player;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {

	final PlayerActivity activity;
	
	HideOnTouchListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.guideView.setVisibility(View.GONE);
		return true;
	}
}
