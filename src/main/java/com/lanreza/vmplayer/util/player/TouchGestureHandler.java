/*
 * Classifies a single-finger touch stream on the player screen as a click, a horizontal swipe or a
 * vertical swipe, and exposes the latest movement for the caller to read. A drag is classified by
 * its dominant axis on the first move beyond 60 px from the start. onLeftSide records which half
 * of the screen the touch began in, and swipeDelta holds the distance moved in pixels, positive
 * toward the left or up.
 */
package com.lanreza.vmplayer.util.player;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class TouchGestureHandler {

	enum Gesture { None, Down, UpDown, LeftRight, Click, Cancle }

	boolean onLeftSide;
	float swipeDelta;

	Gesture gesture = Gesture.None;

	private float lastX;
	private float lastY;
	private float startX;
	private float startY;
	private float screenWidth;
	private float screenHeight;
	private float slop = 60.0f;

	TouchGestureHandler(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
	}

	/**
	 * Fraction of the screen width: 108 px on a 1080 px wide screen gives 0.1.
	 */
	float getSwipeRatio() {
		return swipeDelta != 0.0f ? swipeDelta / screenWidth : 0.0f;
	}

	public boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gesture = Gesture.Down;
			lastX = event.getX();
			lastY = event.getY();
			startX = lastX;
			startY = lastY;
            onLeftSide = startX < screenWidth / 2.0f;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			if (gesture == Gesture.Down) {
				float dx = x - startX;
				float dy = y - startY;
				if (dx < 0.0f) {
					dx = -dx;
				}
				if (dy < 0.0f) {
					dy = -dy;
				}
				if (dx < slop && dy < slop) {
				} else {
					if (dx > dy) {
						gesture = Gesture.LeftRight;
					} else {
						gesture = Gesture.UpDown;
					}
					lastX = x;
					lastY = y;
				}
			} else if (gesture == Gesture.LeftRight) {
				// Measured from the point where the drag was classified, so the value grows over
				// the whole swipe.
				swipeDelta = lastX - x;
			} else if (gesture == Gesture.UpDown) {
				onLeftSide = startX < screenWidth / 2.0f;
				float delta = lastY - y;
				swipeDelta = delta;
				// Vertical steps under a thirtieth of the screen width report 0 and keep the
				// anchor, so small moves add up until they cross it; on a 1080 px screen the
				// threshold is 36 px.
				if (delta > screenWidth / 30.0f || delta < -screenWidth / 30.0f) {
					lastX = x;
					lastY = y;
				} else {
					swipeDelta = 0.0f;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (gesture == Gesture.Down) {
				gesture = Gesture.Click;
			}
		}
		return true;
	}
}
