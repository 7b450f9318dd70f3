/*
 * Process-wide holder of the current playback engine and its numeric state, read by the controller
 * overlay and the player activity. The constructor picks the Apollo or system engine once. open
 * builds a fresh engine and sets state 2, while start, pause, stop and release set 5, 6, 8 and 9.
 * Position, duration, seek and start check state ranges before touching the engine and otherwise
 * return 0 or do nothing. play records the playing type and resume point and launches
 * PlayerActivity; the report methods send analytics events timed from reportStart.
 */
package com.lanreza.vmplayer.util.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.engine.ApolloPlayerEngine;
import com.lanreza.vmplayer.util.player.engine.PlayerEngine;
import com.lanreza.vmplayer.util.player.engine.SystemPlayerEngine;

public class PlayerHolder {

	private static PlayerHolder instance = null;
	public ExtrudeType extrudeType = ExtrudeType.ExtrudeX;

	private PlayerEngine player = null;
	/**
	 * This class sets only 2, 5, 6, 8 and 9; other values, such as 3, 4 and 7, arrive through
	 * setState.
	 */
	private int state = 1;
	/**
	 * Written from outside this class; the controller multiplies it by 10 for the seek bar. open
	 * and reset clear it.
	 */
	public int bufferPercent = 0;
	/**
	 * Resume point in ms: play sets it, saveProgress overwrites it from the engine, and
	 * restoreProgress seeks to it.
	 */
	private int savedPosition = 0;
    public PlayerType type;
    public PlayerHelper.PlayingType playingType = PlayerHelper.PlayingType.PlayingType_Other;
	/**
	 * Set by reportStart; the success and failure reports measure elapsed ms from it, so they must
	 * follow reportStart.
	 */
	private long startTime;

	public static enum PlayerType {System, Apollo}

	/**
	 * 扩展视频比例
	 */
	public enum ExtrudeType {
		ExtrudeX, ExtrudeY, ExtrudeXY
	}

	public static PlayerHolder getInstance() {
		if (instance == null) {
			instance = new PlayerHolder();
		}
		return instance;
	}

	public PlayerHolder() {
        /**
         * 确定播放器内核
         */
        int apolloType = Apollo.getApolloType();
        // When isSdkBefore23 returns false, the Apollo type is replaced with 61, which selects the
        // system engine.
        if (!DeviceUtils.isSdkBefore23()) {
            apolloType = 61;
        }

        // only Apollo type 71 selects the Apollo player
        if (apolloType == 71) {
            type = PlayerType.Apollo;
        } else {
            type = PlayerType.System;
        }
    }

    private PlayerEngine createPlayer(Context context) {
        if (type != null && type == PlayerType.Apollo) {
            return new ApolloPlayerEngine(context);
        }
        return new SystemPlayerEngine();
    }

    /**
     * Builds a fresh engine on each call and resets bufferPercent. On any failure returns null and
     * leaves state unchanged.
     */
    public PlayerEngine open(Context context, Uri uri) {
        try {
            bufferPercent = 0;
            player = createPlayer(context);
            player.reset();
            player.setDataSource(context, uri);
            state = 2;
            return player;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

	/**
	 * Reads the engine only in states 5 and 6; any other state gives 0.
	 */
	public int getCurrentPosition() {
		if (player != null) {
			if (state > 4 && state < 7) {
				return player.getPosition();
			}
		}
		return 0;
	}

	/**
	 * A duration is reported only in states 4 through 7.
	 */
	public int getDuration() {
		if (player != null) {
			if (state > 3 && state < 8) {
				return player.getDuration();
			}
		}
		return 0;
	}

	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	public int getBufferPercent() {
		return bufferPercent;
	}

	/**
	 * Allowed only from states 4, 6 or 7; from any other state the call is ignored.
	 */
	public void start() {
		if (player != null) {
			if (state == 4 || state == 6 || state == 7) {
				player.start();
				state = 5;
			}
		}
	}

	public void pause() {
		if (player != null) {
			// Pauses only when state is 5 and the engine reports that it is playing.
			if (state == 5 && player.isPlaying()) {
				player.pause();
				state = 6;
			}
		}
	}

	/**
	 * Stops in any state once an engine exists.
	 */
	public void stop() {
		if (player != null) {
			player.stop();
			state = 8;
		}
	}

	/**
	 * Ignored unless state is 5 or 6, so the controller's rewind and forward do nothing before
	 * start.
	 */
	public void seekTo(int msec) {
		if (player != null) {
			if (state == 5 || state == 6) {
				player.seekTo(msec);
			}
		}
	}

	/**
	 * Clears every listener and drops the engine; afterwards the getters return 0 and isPlaying
	 * returns false until open runs again.
	 */
	public void release() {
		if (player != null) {
			player.release();
			state = 9;
			player.setOnPreparedListener(null);
			player.setOnInfoListener(null);
			player.setOnBufferingUpdateListener(null);
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
			player = null;
		}
	}

	public void saveProgress() {
		if (player != null) {
			savedPosition = player.getPosition();
		}
	}

	public void restoreProgress() {
		if (player != null) {
			// A position of -1 read from the engine at save time skips the seek.
			if (savedPosition != -1) {
				player.seekTo(savedPosition);
			}
		}
	}

	/**
	 * Event names take the form player_ plus the playing type; the success and failure reports add
	 * a suffix and the elapsed ms. type.toString() gives System or Apollo.
	 */
	public void reportStart(String title, String data) {
		startTime = System.currentTimeMillis();

        switch (playingType) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("player_sdcard", "name", title, "url", data, "type",
                        type.toString());
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("player_online", "name", title, "url", data, "type",
                        type.toString());
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("player_other", "name", title, "url", data, "type",
                        type.toString());
                break;
            case PlayingType_PrivateVideo:
                Analytics.getInstance().track("player_private", "name", title, "url", data, "type",
                        type.toString());
                break;
        }
	}

	public void reportSuccess(String title, String data) {
		long duration = System.currentTimeMillis() - startTime;

        switch (playingType) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("player_sdcard_succ", "name", title, "url", data, "type",
                        type.toString(), "duration", duration);
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("player_online_succ", "name", title, "url", data, "type",
                        type.toString(), "duration", duration);
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("player_other_succ", "name", title, "url", data, "type",
                        type.toString(), "duration", duration);
                break;
            case PlayingType_PrivateVideo:
                Analytics.getInstance().track("player_private_succ", "name", title, "url", data, "type",
                        type.toString(), "duration", duration);
                break;
        }
	}

	public void reportFailure(String title, String data, String info) {
		long duration = System.currentTimeMillis() - startTime;

        switch (playingType) {
            case PlayingType_Sdcard:
                Analytics.getInstance().track("player_sdcard_fail", "name", title, "url", data, "type",
                        type.toString(), "duration", duration, "errorinfo", info);
                break;
            case PlayingType_Online:
                Analytics.getInstance().track("player_online_fail", "name", title, "url", data, "type",
                        type.toString(), "duration", duration, "errorinfo", info);
                break;
            case PlayingType_Other:
                Analytics.getInstance().track("player_other_fail", "name", title, "url", data, "type",
                        type.toString(), "duration", duration, "errorinfo", info);
                break;
            case PlayingType_PrivateVideo:
                Analytics.getInstance().track("player_private_fail", "name", title, "url", data, "type",
                        type.toString(), "duration", duration, "errorinfo", info);
                break;
        }
	}

    /**
     * A position of 0 or below resets the resume point to 0. Neither the engine nor state is
     * touched here.
     */
    public void play(Context context, String name, String url, int position, PlayerHelper.PlayingType playingType) {
        this.playingType = playingType;
        if (position > 0) {
            savedPosition = position;
        } else {
            savedPosition = 0;
        }

		Uri uri = Uri.parse(url);
		if (uri != null) {
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.setData(uri);
			intent.putExtra("displayName", name);
			context.startActivity(intent);
		}
    }

    /**
     * Clears the singleton so the next getInstance builds a new holder and picks the engine type
     * again; this object keeps its engine and state.
     */
    public void reset() {
        bufferPercent = 0;
        savedPosition = 0;
		instance = null;
	}
}
