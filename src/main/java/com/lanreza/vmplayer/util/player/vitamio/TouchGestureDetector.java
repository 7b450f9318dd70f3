/*
 * onTouchEvent takes each MotionEvent from the player. On ACTION_DOWN it resets the per-touch
 * state, then passes the event to a ScaleGestureDetector, only while enabled, and next to a
 * GestureDetector. It signals the end of the touch on up or cancel. The inner listeners share the
 * detector's fields: scaling, once a pinch starts, blocks drags and long presses for the rest of
 * that touch, and dragMode fixes a drag's axis. Without a listener, every touch is refused.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touches on the player into gestures. Every touch is framed by onGestureStart and
 * onGestureEnd, and a tap always reaches onSingleTap. The rest only while enabled (the controller
 * disables them while locked): a double tap; a long press toggles play/pause; a vertical drag on
 * the left half sets brightness and on the right half volume, as the fraction of the screen height
 * moved since the touch began (upwards positive); a horizontal drag reports one seek step per
 * sixtieth of the screen width (positive to the right); a pinch reports its span over the span at
 * its start, with type 0 at the start, 1 while scaling and 2 at the end.
 */
class TouchGestureDetector {

    interface TouchGestureListener {

        void onBrightnessDrag(float delta);

        void onDoubleTap();

        void onGestureEnd();

        void onGestureStart();

        void onPlayPauseTap();

        void onScreenGesture(float ratio, int type);

        void onSeekDrag(float gestureSense);

        void onSingleTap();

        void onVolumeDrag(float ratio);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;

    /**
     * A step is width/60: on a 1080-pixel-wide screen that is 18 pixels per step, each reported as
     * 1/60 of the width.
     */
    private static final float SEEK_STEPS_PER_WIDTH = 60.0f;

    private final Activity activity;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private TouchGestureListener listener;
    private boolean enabled;

    private float screenWidth;
    private float screenHeight;

    private int dragMode = DRAG_NONE;
    private boolean scaling;
    private float startSpan;
    private float scaleRatio = 1.0f;
    /**
     * Horizontal movement not yet turned into seek steps; it carries over between onScroll calls
     * within one touch.
     */
    private float seekDistance;

    TouchGestureDetector(Activity activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new TapAndDragListener());
        scaleDetector = new ScaleGestureDetector(activity, new PinchListener());
    }

    void setGestureListener(TouchGestureListener listener, boolean enabled) {
        this.listener = listener;
        this.enabled = enabled;
    }

    boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Measured per touch, so a rotation in between is taken into account.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            dragMode = DRAG_NONE;
            scaling = false;
            seekDistance = 0.0f;
            listener.onGestureStart();
        }
        // The scale detector sees each event before the gesture detector, so onScaleBegin can set
        // scaling before onScroll checks it for the same event.
        if (enabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onGestureEnd();
        }
        return true;
    }

    private class TapAndDragListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap
            // never also reports a single tap.
            listener.onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (enabled) {
                listener.onDoubleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (enabled && !scaling) {
                listener.onPlayPauseTap();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are ignored while disabled, once a pinch has begun in this touch, with more
            // than one pointer, without a start event, or before the screen size is known.
            if (!enabled || scaling || e1 == null || e2.getPointerCount() > 1 || screenWidth <= 0 || screenHeight <= 0) {
                return false;
            }
            if (dragMode == DRAG_NONE) {
                // The axis is chosen once per touch, by the larger movement so far.
                float dx = Math.abs(e2.getX() - e1.getX());
                float dy = Math.abs(e2.getY() - e1.getY());
                dragMode = dy > dx ? DRAG_VERTICAL : DRAG_HORIZONTAL;
            }
            if (dragMode == DRAG_VERTICAL) {
                // Example: from y=800 to y=560 on a 1200-pixel-tall screen gives (800-560)/1200 =
                // 0.2; the listener gets the running total, not an increment.
                float ratio = (e1.getY() - e2.getY()) / screenHeight;
                // The side depends on where the touch began, so crossing the middle during a drag
                // does not switch between brightness and volume.
                if (e1.getX() < screenWidth / 2.0f) {
                    listener.onBrightnessDrag(ratio);
                } else {
                    listener.onVolumeDrag(ratio);
                }
            } else {
                // distanceX is the last position minus the new one, so a move to the right is
                // negative.
                seekDistance -= distanceX;
                float step = screenWidth / SEEK_STEPS_PER_WIDTH;
                // One scroll can cover several steps, and the remainder stays in seekDistance:
                // with step 18, moving 40 pixels right reports two steps of +1/60 and keeps 4.
                while (seekDistance >= step) {
                    seekDistance -= step;
                    listener.onSeekDrag(step / screenWidth);
                }
                while (seekDistance <= -step) {
                    seekDistance += step;
                    listener.onSeekDrag(-step / screenWidth);
                }
            }
            return true;
        }
    }

    private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!enabled) {
                return false;
            }
            scaling = true;
            // Ratios are relative to the span at the moment the pinch is recognised, not to where
            // the fingers first touched.
            startSpan = detector.getCurrentSpan();
            scaleRatio = 1.0f;
            listener.onScreenGesture(scaleRatio, 0);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (startSpan > 0) {
                scaleRatio = detector.getCurrentSpan() / startSpan;
            }
            listener.onScreenGesture(scaleRatio, 1);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // scaling stays true after the pinch ends; only the next ACTION_DOWN clears it, so a
            // finger left down afterwards cannot start a drag.
            listener.onScreenGesture(scaleRatio, 2);
        }
    }
}
