/*
 * Handles seek bar drags in two modes picked by the controller's seekOnDrag flag: a seek on every
 * progress change, or one seek on release. During a drag it flags seeking, keeps the controls up
 * and stops the progress refresh, and it restores all three on release.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoControllerView controller;

    /**
     * Whether playback was paused when the drag began, so live seeking can play during the drag
     * and pause again afterwards.
     */
    private boolean wasPaused;

    SeekBarListener(VideoControllerView owner) {
        super();
        controller = owner;
        wasPaused = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Uses the duration cached by the last progress update: 250 on a 200000 ms clip gives
            // 50000 ms.
            long newPosition = (controller.duration * progress) / 1000L;
            long duration = controller.playerControl.getDuration();
            String time = TimeFormat.formatTime(newPosition);
            String totalTime = time + "/" + TimeFormat.formatTime(duration);
            if (controller.seekOnDrag) controller.playerControl.seekTo(newPosition);
            controller.showOperationInfo(totalTime, 1500);
            controller.currentTimeText.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        controller.seeking = true;
        controller.showControllerFor(3600000);
        controller.handler.removeMessages(2);
        wasPaused = !controller.playerControl.isPlaying();
        // Mutes music and resumes paused playback so frames follow the thumb; both are undone on
        // release.
        if (controller.seekOnDrag) {
            controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            if (wasPaused) controller.playerControl.play();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        if (!controller.seekOnDrag) {
            long newPosition = (controller.duration * seekbar.getProgress()) / 1000L;
            controller.playerControl.seekTo(newPosition);
        } else if (wasPaused) controller.playerControl.pause();

        controller.operationInfoText.setVisibility(View.GONE);
        controller.showControllerFor(3000);
        controller.handler.removeMessages(2);
        controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // Cleared before message 2 is queued, because the progress loop stops rescheduling while
        // seeking is true.
        controller.seeking = false;
        controller.handler.sendEmptyMessageDelayed(2, 1000);
    }
}
