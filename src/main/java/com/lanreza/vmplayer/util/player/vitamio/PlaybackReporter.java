/*
 * Sends playback analytics for the Vitamio player and launches its activity. play stores the
 * playing type, and that type later picks each event name. reportStart stamps the start time, and
 * reportSuccess and reportFailure measure their duration from that stamp. All callers share one
 * instance, so the type and start time belong to the most recent play and reportStart.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.PlayerHelper;

public class PlaybackReporter {
	private static PlaybackReporter instance = null;
	/**
	 * Wall-clock milliseconds of the last reportStart. It stays 0 until the first call, so a
	 * report made before any start gives a duration equal to the current epoch time.
	 */
	private long lastStartTime;
	/**
	 * Public, so callers can set the type without going through play; it selects the sdcard,
	 * online, private or other event prefix.
	 */
	public PlayerHelper.PlayingType playingType = PlayerHelper.PlayingType.PlayingType_Other;

	public static PlaybackReporter getInstance() {
		if (instance == null) {
			instance = new PlaybackReporter();
		}
		return instance;
	}

	/**
	 * Each playing type maps to its own event name; every event carries name, url and the fixed
	 * type value Vitamio.
	 */
	public void reportStart(String dataName, String dataUrl) {
		lastStartTime = System.currentTimeMillis();
		switch (this.playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().track(
					"player_sdcard",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio");
			break;
		case PlayingType_Online:
			Analytics.getInstance().track(
					"player_online",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio");
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().track(
					"player_private",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio");
			break;
		case PlayingType_Other:
			Analytics.getInstance().track(
					"player_other",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio");
			break;
		}
	}

	public void reportSuccess(String dataName, String dataUrl,
			long retryTimeInterval) {
		// Time elapsed since reportStart; for example, a start at 1000 and a success at 4500 give
		// a duration of 3500 ms.
		long interval = System.currentTimeMillis() - lastStartTime;
		switch (this.playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().track(
					"player_sdcard_succ",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval);
			break;
		case PlayingType_Online:
			Analytics.getInstance().track(
					"player_online_succ",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval);
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().track(
					"player_private_succ",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval);
			break;
		case PlayingType_Other:
			Analytics.getInstance().track(
					"player_other_succ",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval);
			break;
		}
	}

	/**
	 * Uses the same duration rule as reportSuccess and adds the error text under errorinfo.
	 */
	public void reportFailure(String dataName, String dataUrl, String errorInfo) {
		long interval = System.currentTimeMillis() - lastStartTime;
		switch (this.playingType) {
		case PlayingType_Sdcard:
			Analytics.getInstance().track(
					"player_sdcard_fail",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval,
							"errorinfo", errorInfo);
			break;
		case PlayingType_Online:
			Analytics.getInstance().track(
					"player_online_fail",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval,
							"errorinfo", errorInfo);
			break;
		case PlayingType_PrivateVideo:
			Analytics.getInstance().track(
					"player_private_fail",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval,
							"errorinfo", errorInfo);
			break;
		case PlayingType_Other:
			Analytics.getInstance().track(
					"player_other_fail",
					"name", dataName, "url", dataUrl, "type",
							"Vitamio", "duration", interval,
							"errorinfo", errorInfo);
			break;
		}
	}

	public void play(Context context, String displayName, String url,
			int startPosition, PlayerHelper.PlayingType playingType) {
		// Set before the activity starts, so reports from that session use this type.
		this.playingType = playingType;
		Uri uri = Uri.parse(url);
		if (uri != null) {
			Intent intent = new Intent(context, VPlayerActivity.class);
			intent.setData(uri);
			intent.putExtra("displayName", displayName);
			// Stored as a float extra, so the activity must read it with getFloatExtra; reading it
			// as an int returns the default instead.
			intent.putExtra("startPosition", (float) startPosition);
			context.startActivity(intent);
		}
	}
}
