/*
 * Turns control broadcasts into calls on the owning service's player for pause, resume, previous,
 * next and stop; play requests are ignored.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicControlReceiver extends BroadcastReceiver {

	final MusicPlayerService service;
	MusicControlReceiver(MusicPlayerService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Actions are matched by exact string equality, and an unlisted action does nothing.
		if(action.equals("com.prinetor.action.REQUEST_MUSIC_PLAY")){
			// play requests are ignored here
		}else if(action.equals("com.prinetor.action.REQUEST_MUSIC_PAUSE")){
			service.player.pause();
		}else if(action.equals("com.prinetor.action.REQUEST_MUSIC_RESUME")){
			service.player.resume();
		}else if(action.equals("com.prinetor.action.REQUEST_MUSIC_PLAY_PREVIOUS")){
			service.player.playPreviousInList();
		}else if(action.equals("com.prinetor.action.REQUEST_MUSIC_PLAY_NEXT")){
			service.player.playSibling();
		}else if(action.equals("com.prinetor.action.REQUEST_MUSIC_STOP")){
			service.player.stop();
			// Stop also takes the service out of the foreground and removes its notification.
			service.stopForeground(true);
		}

	}

}
