/*
 * Base service that takes a PlayerController from its subclass in onCreate and routes outside
 * events either to that player or to abstract hooks the subclass implements. onCreate registers
 * the media-button receiver, the call-state listener and the screen-off, becoming-noisy and
 * player-response receivers. onDestroy removes every one of them, so each new registration needs a
 * matching removal there. Player responses arrive as broadcasts matched by the player's own intent
 * filter and are sent on to the onPlayer* hooks. Call-driven pausing and resuming share the
 * pausedByCall flag between PhoneCallListener callbacks and setPhoneIdle.
 */
package com.lanreza.vmplayer.api.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Base of the player services. It takes the player from the subclass and wires the outside inputs
 * to it: media buttons (through MediaButtonEventReceiver and MediaButtonReceiver), phone calls,
 * headphones being unplugged, the screen turning off (lock screen) and the player's own events.
 */
public abstract class PlayerService extends Service {
	/**
	 * Protected so a subclass can give its own log tag for the onCreate and onDestroy messages.
	 */
	protected String tag = "PlayerService";

	/**
	 * Set once in onCreate from getPlayer(). The receivers and listener that use it are registered
	 * after that assignment.
	 */
	public PlayerController player;

	protected AudioManager audioManager;
	protected TelephonyManager telephonyManager;

	private BroadcastReceiver mediaButtonReceiver;
	private PhoneStateListener phoneListener;

	/**
	 * Set when a call paused playback, so only that pause is resumed when the phone is idle again.
	 */
	private boolean pausedByCall = false;

	/**
	 * Registered only for ACTION_SCREEN_OFF; the action check still keeps any other intent from
	 * showing the lock screen.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				showLockScreen();
			}
		}
	};

	private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Headphones unplugged: do not go on playing through the speaker.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				pauseIfPlaying();
			}
		}
	};

	/**
	 * Maps the four response actions accepted by player.createIntentFilter() onto the subclass
	 * hooks; a null action or any other action is ignored.
	 */
	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null)
				return;

			if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")) {
				onPlayerReset();
			} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
				onPlayerPrepared();
			} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
				onPlayerError();
			} else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
				onPlayerComplete();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(tag, "onCreate");

		// Must come before the registrations below, because the player-response filter is built
		// from this player.
		player = getPlayer();

		// Media keys: the system delivers them to MediaButtonEventReceiver (manifest), which
		// rebroadcasts them as app actions for MediaButtonReceiver.
		mediaButtonReceiver = new MediaButtonReceiver(this);
		registerReceiver(mediaButtonReceiver, MediaButtonEventReceiver.createIntentFilter());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// onDestroy passes getMediaButtonComponent() again to unregister, so it must return an
		// equal component on every call.
		audioManager.registerMediaButtonEventReceiver(getMediaButtonComponent());

		phoneListener = new PhoneCallListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		registerReceiver(playerReceiver, player.createIntentFilter());
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "onDestroy");

		unregisterReceiver(playerReceiver);
		unregisterReceiver(noisyReceiver);
		unregisterReceiver(screenReceiver);

		// LISTEN_NONE ends call-state callbacks to phoneListener, so setPhoneIdle is not reached
		// once the service is destroyed.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		audioManager.unregisterMediaButtonEventReceiver(getMediaButtonComponent());
		unregisterReceiver(mediaButtonReceiver);

		super.onDestroy();
	}

	/**
	 * Called by PhoneCallListener: false while a call rings or is active, true when the phone is
	 * idle again.
	 */
	void setPhoneIdle(boolean idle) {
		if (idle) {
			if (pausedByCall) {
				pausedByCall = false;
				player.resume();
			}
		} else {
			// Ringing and then answering both report busy; only the first finds music playing.
			if (player.isPlaying()) {
				pauseIfPlaying();
				pausedByCall = true;
			}
		}
	}

	/**
	 * Play pauses, pause resumes, and from stop the current item of the list plays again.
	 */
	void togglePlayPause() {
		// Any state other than Play, Pause and Stop falls to default, and the key press does
		// nothing.
		switch (player.getState()) {
		case Play:
			player.pause();
			break;
		case Pause:
			player.resume();
			break;
		case Stop:
			// Example: stopped at index 3, this calls playAt(3), so the same item starts again
			// rather than the next one.
			player.playAt(player.getCurrentIndex());
			break;
		default:
			break;
		}
	}

	protected abstract PlayerController getPlayer();

	/**
	 * The manifest receiver that gets the system's media-button events.
	 */
	protected abstract ComponentName getMediaButtonComponent();

	protected abstract void pauseIfPlaying();

	protected abstract void onPlayerReset();

	protected abstract void onPlayerPrepared();

	protected abstract void onPlayerError();

	protected abstract void onPlayerComplete();

	/**
	 * Called when the screen turns off.
	 */
	protected abstract void showLockScreen();
}
