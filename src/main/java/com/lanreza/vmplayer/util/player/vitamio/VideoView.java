/*
 * Sizes the SurfaceView against its parent by rewriting its own layout params, and passes surface
 * lifecycle events on through SurfaceCallback. The size is worked out again whenever the video
 * size is set, the mode or zoom changes, or the parent's size changes, each time using the mode
 * and zoom last stored in the fields. Until a width and height above zero are known, the view
 * fills its parent. A call made before the view has layout params only records mode and zoom.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Surface the Vitamio player draws into. It reports its surface to surfaceListener (through
 * SurfaceCallback) and sizes itself to the video by screen mode: 0 the video's own size (shrunk
 * to fit when larger than the screen), 1 fit inside the screen, 2 stretch to the screen, 3 fill
 * the screen and crop, 4 the video's own size times a zoom factor.
 */
public class VideoView extends SurfaceView implements View.OnLayoutChangeListener {

    interface SurfaceListener {

        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    static final int MODE_ORIGIN = 0;
    static final int MODE_SCALE = 1;
    static final int MODE_STRETCH = 2;
    static final int MODE_ZOOM = 3;
    static final int MODE_CUSTOM = 4;

    SurfaceHolder surfaceHolder;

    SurfaceListener surfaceListener;

    /**
     * 0 means unknown; setVideoSize stores whatever it is given, including 0.
     */
    private int videoWidth;
    private int videoHeight;

    private int screenMode = MODE_ORIGIN;
    /**
     * Kept so that a resize of the parent applies the same zoom again.
     */
    private float zoom = 1.0f;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceCallback(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((View) getParent()).addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ((View) getParent()).removeOnLayoutChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The screen the video is laid out against is the parent: when its size changes (a rotation),
     * the layout is done again.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a size change counts. A relayout caused by this view's own setLayoutParams does not
        // call setVideoLayout again unless the parent's size actually changed.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            setVideoLayout(screenMode, zoom);
        }
    }

    /**
     * Records the video's size and lays the surface out again in the current mode.
     */
    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Zero sizes are stored but never passed to setFixedSize.
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
        setVideoLayout(screenMode, zoom);
    }

    /**
     * The zoom factor only counts in mode 4.
     */
    void setVideoLayout(int mode, float zoom) {
        // Stored before the null check, so mode and zoom given before layout are used by the next
        // relayout.
        this.screenMode = mode;
        this.zoom = zoom;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        // The parent's size, or the display's size when the parent has not been measured yet.
        int windowWidth = getWindowWidth();
        int windowHeight = getWindowHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            // Size unknown yet: take the whole screen until the player reports it.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            return;
        }
        // The ratios compare shapes: a 1920x1080 video has about 1.78, and a 1080x1920 portrait
        // parent has 0.5625.
        float videoRatio = videoWidth / (float) videoHeight;
        float windowRatio = windowWidth / (float) windowHeight;
        switch (mode) {
            case MODE_STRETCH:
                lp.width = windowWidth;
                lp.height = windowHeight;
                break;
            case MODE_ZOOM:
                // Fills the screen with the aspect kept; the longer side runs off screen.
                if (videoRatio > windowRatio) {
                    lp.height = windowHeight;
                    lp.width = (int) (windowHeight * videoRatio);
                } else {
                    lp.width = windowWidth;
                    lp.height = (int) (windowWidth / videoRatio);
                }
                break;
            case MODE_CUSTOM:
                // Example: 640x360 at zoom 1.5 gives 960x540 whatever the parent's size; the
                // result is not limited to the screen.
                lp.width = (int) (videoWidth * zoom);
                lp.height = (int) (videoHeight * zoom);
                break;
            case MODE_ORIGIN:
                // Example: 640x360 in a 1080x1920 parent fits on both sides, so it keeps 640x360.
                if (videoWidth <= windowWidth && videoHeight <= windowHeight) {
                    lp.width = videoWidth;
                    lp.height = videoHeight;
                    break;
                }
                // Larger than the screen: shown as in mode 1.
            default:
                // Example: 1920x1080 in a 1080x1920 parent gives width 1080 and height 1080 /
                // 1.78, about 607. Mode numbers outside 0 to 4 also end up here.
                if (videoRatio > windowRatio) {
                    lp.width = windowWidth;
                    lp.height = (int) (windowWidth / videoRatio);
                } else {
                    lp.height = windowHeight;
                    lp.width = (int) (windowHeight * videoRatio);
                }
                break;
        }
        setLayoutParams(lp);
    }

    /**
     * The shown width over the video's own width: 1.0 at the video's own size.
     */
    float getDisplayScale() {
        // With no known video width the scale is 1.
        if (videoWidth <= 0) {
            return 1.0f;
        }
        // Prefers the pixel width written by setVideoLayout. MATCH_PARENT is negative, so it falls
        // back to the measured width; for example, 960 for a 640-wide video gives 1.5.
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        if (width <= 0) {
            return 1.0f;
        }
        return width / (float) videoWidth;
    }

    private int getWindowWidth() {
        View parent = (View) getParent();
        // A width of 0 means the parent has not been measured yet.
        if (parent != null && parent.getWidth() > 0) {
            return parent.getWidth();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private int getWindowHeight() {
        View parent = (View) getParent();
        if (parent != null && parent.getHeight() > 0) {
            return parent.getHeight();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
