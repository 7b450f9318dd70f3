/*
 * Runs when the controller's bottom slide-out animation ends. It hides the whole controller root,
 * sets the button brightness to 0 through setBrightnessOverride(false), and restarts message 3's
 * three-second timer. Repeat and start events are ignored.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final VideoControllerView controller;
    HideAnimationListener(VideoControllerView owner) {
        super();
        controller = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.controllerRoot.setVisibility(View.GONE);
        controller.setBrightnessOverride(false);
        controller.handler.removeMessages(3);
        controller.handler.sendEmptyMessageDelayed(3, 3000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
