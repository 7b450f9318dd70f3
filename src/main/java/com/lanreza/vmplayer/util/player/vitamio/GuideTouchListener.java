/*
 * Hides the controller's first-run guide view when it is touched and returns true, so the guide
 * consumes each touch.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements View.OnTouchListener {

    final VideoControllerView controller;
    GuideTouchListener(VideoControllerView owner) {
        super();
        controller = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        controller.guideView.setVisibility(View.GONE);
        return true;
    }
}
