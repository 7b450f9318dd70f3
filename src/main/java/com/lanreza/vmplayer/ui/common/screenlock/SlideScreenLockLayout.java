/*
 * A lock screen that is unlocked by dragging to the right. The content follows the finger during
 * the drag. On release, a Scroller with a bounce interpolator either slides the content off by a
 * full screen width or returns it to its start. computeScroll applies the scroller's position on
 * each frame, and when the scroller has finished with unlocked set, the listener is told.
 */
package com.lanreza.vmplayer.ui.common.screenlock;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Scroller;

public class SlideScreenLockLayout extends ScreenLockLayout {
	/**
	 * Width of the default display rather than of this view; it sets both the unlock threshold and
	 * the slide distance.
	 */
	private int screenWidth;
	private int currentX;
	private int downX;
	private int deltaX;
	private Scroller scroller;

	public SlideScreenLockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public SlideScreenLockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SlideScreenLockLayout(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		BounceInterpolator interpolator = new BounceInterpolator();
		// The bounce interpolator makes the slide rebound a few times as it settles.
		scroller = new Scroller(context, interpolator);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

	}

	private void animateScroll(int startX, int dx, int duration) {
		scroller.startScroll(startX, 0, dx, 0, duration);
		// Invalidating leads to a draw, which calls computeScroll to start stepping the scroller.
		invalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			// Returning true keeps the later move and up events coming here.
			return true;

		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			deltaX = currentX - downX;
			if (deltaX > 0) {
				// A negative scroll moves the children right with the finger; leftward drags leave
				// the content where it is.
				scrollTo(-deltaX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
			currentX = (int) event.getX();
			deltaX = currentX - downX;
			if (deltaX > 0) {
				// Example: on a 1080 px screen, a release 600 px to the right moves the scroll
				// from -600 by -1080 to -1680 over 750 ms and sets unlocked; a release 400 px to
				// the right returns the scroll to 0.
				if (Math.abs(deltaX) > screenWidth / 2) {
					animateScroll(getScrollX(), -screenWidth, 750);
					unlocked = true;
				} else {
					animateScroll(getScrollX(), -getScrollX(), 750);
				}
			}else{
				animateScroll(getScrollX(), -getScrollX(), 750);
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public void computeScroll() {
		// While the scroller runs, each frame applies its position and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			// The listener is called only after the slide-off animation ends, not when the finger
			// lifts.
			if (unlocked && unlockListener != null) {
				unlockListener.onUnlock();
			}

		}
	}

}
