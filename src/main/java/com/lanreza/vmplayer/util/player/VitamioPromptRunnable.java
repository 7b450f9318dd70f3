/*
 * Finishes the player activity. It first broadcasts a request to show the Vitamio download dialog
 * when the system engine is in use, no Vitamio download or install is running, and the playing
 * type is not Other.
 */
package com.lanreza.vmplayer.util.player;

import android.content.Intent;

import com.lanreza.vmplayer.util.player.vitamio.VitamioManager;

class VitamioPromptRunnable implements Runnable {

	final PlayerActivity activity;
	
	VitamioPromptRunnable(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.playerHolder.type == PlayerHolder.PlayerType.System) {
			if (!VitamioManager.getInstance().isDownloading() && !VitamioManager.getInstance().isInstalling()) {
				if (activity.playerHolder.playingType != PlayerHelper.PlayingType.PlayingType_Other) {
					Intent intent = new Intent();
					intent.setAction("com.prinetor.action.RESPONSE_SHOW_VITAMIO_DOWNLOAD_DIALOG");
					activity.sendBroadcast(intent);
				}
			}
		}
		activity.finish();
	}
}
