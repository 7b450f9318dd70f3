/*
 * Turns media-button broadcasts into playback commands on the owning PlayerService, either through
 * its togglePlayPause or through the player it exposes. Headset-hook clicks are told apart by
 * count, and the dedicated play, pause, stop, previous and next buttons map onto the same small
 * set of player calls.
 */
package com.lanreza.vmplayer.api.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaButtonReceiver extends BroadcastReceiver {
    final PlayerService service;

    MediaButtonReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be non-null because equals is called on it directly; an action that
        // matches no branch is ignored.
        String action = intent.getAction();
        if (action.equals("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_ONCE")) {
            service.togglePlayPause();
        } else if (action.equals("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_TWICE")) {
            // A double headset click and the next button both end up in playSibling.
            service.player.playSibling();
        } else if (action.equals("com.prinetor.action.MEDIA_HEADSETHOOK_BUTTON_CLICKED_THRICE")) {
            service.player.playPreviousInList();
        } else if (action.equals("com.prinetor.action.MEDIA_PLAY_PAUSE_BUTTON_CLICKED")) {
            service.togglePlayPause();
        } else if (action.equals("com.prinetor.action.MEDIA_PLAY_BUTTON_CLICKED")) {
            service.player.playAt(service.player.getCurrentIndex());
        } else if (action.equals("com.prinetor.action.MEDIA_PAUSE_BUTTON_CLICKED")) {
            service.player.pause();
        } else if (action.equals("com.prinetor.action.MEDIA_STOP_BUTTON_CLICKED")) {
            service.player.stop();
        } else if (action.equals("com.prinetor.action.MEDIA_PREVIOUS_BUTTON_CLICKED")) {
            service.player.playPreviousInList();
        } else if (action.equals("com.prinetor.action.MEDIA_NEXT_BUTTON_CLICKED")) {
            service.player.playSibling();
        }
    }
}
