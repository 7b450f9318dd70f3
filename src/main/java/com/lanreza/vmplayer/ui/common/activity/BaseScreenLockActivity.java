/*
 * Runs a player screen above the keyguard and forwards screen power events to subclass hooks.
 * onCreate sets the window flags, fetches the PowerManager, builds the subclass's player and
 * views, and then registers one receiver. That receiver stays registered until onDestroy removes
 * it, so the three screen hooks can fire at any time between those two calls.
 */
package com.lanreza.vmplayer.ui.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanreza.vmplayer.api.player.PlayerController;

/**
 * Base of the lock-screen controllers: a full-screen window shown over the keyguard. It takes the
 * player from the subclass, then lets it build its views, and reports screen on/off and user
 * present to it. Back does not leave it; the subclass unlocks (finishes) itself.
 */
public abstract class BaseScreenLockActivity extends Activity {

	protected PlayerController player;

	public PowerManager powerManager;

	/**
	 * The filter registered in onCreate lets only these three actions through, and anything else
	 * would fall past every branch and be ignored.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_USER_PRESENT.equals(action)) {
				onUserPresent();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				onScreenOff();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SHOW_WHEN_LOCKED lets the window draw over the keyguard, FLAG_DISMISS_KEYGUARD
		// dismisses a non-secure keyguard when the window shows, and FLAG_FULLSCREEN hides the
		// status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// The player first: initViews reads it. initViews sets the content view itself.
		player = createPlayer();
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered only after initViews, so the screen hooks never run before the views they may
		// touch exist.
		registerReceiver(screenReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; each created instance registers and unregisters
		// exactly once.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A lock screen is left by unlocking, not by Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming BACK on key-down keeps the platform from starting the back dispatch that
			// would finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected abstract PlayerController createPlayer();

	/**
	 * Called once from onCreate, before anything has set the content view.
	 */
	protected abstract void initViews();

	protected abstract void onUserPresent();

	protected abstract void onScreenOn();

	protected abstract void onScreenOff();
}
