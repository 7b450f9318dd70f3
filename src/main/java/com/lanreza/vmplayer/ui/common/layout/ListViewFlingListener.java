/*
 * A gesture listener that asks an auto-hiding index overlay to show on each fling over the list,
 * then leaves the fling to the default handling.
 */
package com.lanreza.vmplayer.ui.common.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListViewFlingListener extends GestureDetector.SimpleOnGestureListener {

	final IndexListView view;

	ListViewFlingListener(IndexListView view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (view.indexOverlay != null && view.indexOverlay.isAutoHide()) {
			view.indexOverlay.show();
		}
		// The default onFling returns false, so the fling is not reported as consumed.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
