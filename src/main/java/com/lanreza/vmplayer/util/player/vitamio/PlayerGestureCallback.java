/*
 * Turns gestures reported by TouchGestureDetector into player actions by writing the owning
 * VideoControllerView's package-visible fields and calling its methods. onGestureStart takes
 * snapshots of window brightness and music volume. The brightness and volume drags then apply each
 * reported value to those snapshots, not to the current levels. Seek drags step playback and
 * redraw the seek bar and time text directly.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.media.AudioManager;
import android.view.View;

import com.prinetor.R;

class PlayerGestureCallback implements TouchGestureDetector.TouchGestureListener {

    final VideoControllerView controller;
    PlayerGestureCallback(VideoControllerView owner) {
        super();
        controller = owner;
    }

    @Override
    public void onBrightnessDrag(float delta) {
        // Example: with brightness 0.4 at gesture start, a delta of 0.3 gives 0.7. A delta of 0.8
        // gives 1.2, which setBrightness clamps to 1.0, and the overlay reads the clamped value
        // back from the window.
        controller.setBrightness(delta + controller.originalBrightness);
        controller.showBrightnessOverlay(controller.activity.getWindow().getAttributes().screenBrightness);
    }

    @Override
    public void onDoubleTap() {
        controller.changeScreenSize(true, true);
    }

    @Override
    public void onGestureEnd() {
        controller.volumeBrightnessView.setVisibility(View.GONE);
    }

    @Override
    public void onGestureStart() {
        controller.originalBrightness = controller.activity.getWindow().getAttributes().screenBrightness;
        controller.currentVolume = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A negative screenBrightness means the window has no override (BRIGHTNESS_OVERRIDE_NONE
        // is -1), so drags then start from 0.5.
        if (controller.originalBrightness <= 0.0f)
            controller.originalBrightness = 0.5F;
        if (controller.originalBrightness < 0.01f) controller.originalBrightness = 0.01F;
        if (controller.currentVolume < 0) controller.currentVolume = 0;
    }

    @Override
    public void onPlayPauseTap() {
    	controller.togglePlayPause();
    }

    @Override
    public void onScreenGesture(float ratio, int type) {
        // Type 0 switches to the custom scale mode and resets the button icon. Type 1 only shows
        // the scale, e.g. a mapped ratio of 1.25 shows "125%" for 500 ms. Other types are ignored.
        switch (type) {
        default:
            break;
        case 0:
            controller.screenMode = VideoView.MODE_CUSTOM;
            controller.btnScreen.setImageResource(R.drawable.vitamio_screen_size_100);
            controller.playerControl.setScreenMode(controller.screenMode);
            break;
        case 1:
            float scale = controller.playerControl.mapGestureToRatio(ratio);
            int percent = (int) (100 * scale);
            controller.showOperationInfo(percent + "%", 500);
            break;
        }
    }

    @Override
    public void onSeekDrag(float gestureSense) {
        if (controller.playerControl != null) {
            long pos, position = controller.playerControl.getPosition();
            long duration = controller.playerControl.getDuration();
            // Only the sign of gestureSense matters: each call moves exactly one second, and zero
            // returns without seeking.
            if (gestureSense > 0) {
                pos = position + 1000;
            } else if (gestureSense < 0) {
                pos = position - 1000;
            } else {
                return;
            }
            // Overshooting the end lands ten seconds before it, never below zero. With duration
            // 60000, position 59500 stepping forward gives 60500, which becomes 50000; a 5000 ms
            // clip gives 0.
            if (pos > duration) {
                pos = Math.max(0, duration - 10000);
            } else if (pos < 0) {
                pos = 0;
            }
            String time = TimeFormat.formatTime(pos);
            String totalTime = TimeFormat.formatTime(pos) + "/" + TimeFormat.formatTime(duration);
            controller.playerControl.seekTo(pos);
            controller.showOperationInfo(totalTime, 1500);
            controller.currentTimeText.setText(time);
            if (duration > 0) {
                // Progress is per-mille of the duration: 30000 of 120000 gives 250. The check
                // avoids dividing by zero.
                long progress = 1000 * pos / duration;
                controller.seekBar.setProgress((int) progress);
            }
            int bufferPercent = controller.playerControl.getBufferPercent();
            // A buffer percent of 45 becomes 450 on the same 0..1000 scale.
            controller.seekBar.setSecondaryProgress(bufferPercent * 10);
        }
    }

    @Override
    public void onSingleTap() {
        if (controller.controllerShowing) {
        	controller.hideController();
        } else {
        	controller.showController();
        }
        // After the tap, a buffer of 100 percent or more is reported to the host; this path
        // requires playerControl to be set.
        if (controller.playerControl.getBufferPercent() >= 100) controller.playerControl.onBufferComplete();
    }

    @Override
    public void onVolumeDrag(float ratio) {
        // Example: max 15, ratio 0.2 and start volume 5 give 3 + 5 = 8. The cast truncates toward
        // zero, and setVolume clamps out-of-range results.
        int index = (int) (controller.maxVolume * ratio) + controller.currentVolume;
        controller.setVolume(index);
    }
}
