/*
 * Bridges a SeekBar to the player controller so that dragging the thumb seeks playback. During a
 * drag the controller stays visible and handler message 2 is held back; when the drag ends,
 * progress and play state are refreshed and message 2 is sent again.
 */
package com.lanreza.vmplayer.util.player;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerControllerView view;
    
    SeekBarListener(PlayerControllerView view) {
        this.view = view;
    }
    
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Only user drags seek, so programmatic progress updates from updateProgress do not cause
        // a seek.
        if (fromUser)
            this.view.seekFromProgress(false);
    }
    
    public void onStartTrackingTouch(SeekBar seekbar) {
        this.view.showWithTimeout(3600000);
        this.view.isSeeking = true;
        this.view.handler.removeMessages(2);
    }
    
    public void onStopTrackingTouch(SeekBar seekbar) {
        this.view.seekFromProgress(true);
        this.view.isSeeking = false;
        this.view.updateProgress();
        this.view.updatePlayPauseButton();
        this.view.showController();
        this.view.handler.sendEmptyMessage(2);
    }
}
