/*
 * Checks that outside inputs reach the music player through its service: headset presses (one
 * toggles play and pause, two moves to the next track, three to the previous one), media keys,
 * call state, audio focus and screen off. It also checks that a pause the user chose holds through
 * a call and regained focus, and that no lock screen opens then. A service destroyed and started
 * again must act on each broadcast once.
 */
package com.lanreza.vmplayer.api.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.music.MusicPlayerService;
import com.lanreza.vmplayer.ui.module.main.screenlock.MusicScreenLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlayerServiceTest extends MusicTest {

	@Test
	public void headsetKeysCallsFocusAndScreenOffReachThePlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		play(tracks("one", "two", "three"), 0, PlayerMode.ListSequence);
		runService();

		// waitFor rather than a single settle, because the outcome of the presses may only show
		// after several settle rounds.
		hook(1);
		assertTrue(waitFor(() -> player().getState() == PlayerState.Pause));
		hook(1);
		assertTrue(waitFor(() -> player().getState() == PlayerState.Play));
		hook(2);
		assertTrue(waitFor(() -> "two".equals(current())));
		hook(3);
		assertTrue(waitFor(() -> "one".equals(current())));
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(waitFor(() -> "two".equals(current())));

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow tells the registered call-state listeners. Ringing pauses, and idle resumes
		// here because the call made the pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle();
		assertEquals(PlayerState.Pause, player().getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertEquals(PlayerState.Play, player().getState());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener from the app's last focus request; calling it directly stands for the
		// system changing focus.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		settle();
		assertEquals(PlayerState.Pause, player().getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		settle();
		assertEquals(PlayerState.Play, player().getState());

		// Cleared so that only an activity started by screen off is found.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicScreenLockActivity.class.getName(), lock.getComponent().getClassName());
	}

	@Test
	public void aPauseTheUserMadeIsNotUndoneByACallOrFocus() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		play(tracks("one"), 0, PlayerMode.ListSequence);
		runService();
		player().pause();
		settle();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing, answered and hung up, with no settle in between.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		settle();
		assertEquals(PlayerState.Pause, player().getState());

		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // nothing plays: no lock screen
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aServiceStoppedAndStartedAgainActsOnceOnEachInput() throws Exception {
		startApp();
		play(tracks("one", "two"), 0, PlayerMode.ListSequence);
		// A separate service built directly, not from the app's start request, then started and
		// destroyed.
		Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1).destroy(); // a track ended: service stopped
		runService(); // the next track started it again
		hook(1);
		assertTrue(waitFor(() -> player().getState() == PlayerState.Pause));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.prinetor.action.REQUEST_MUSIC_RESUME"));
		settle();
		assertEquals(PlayerState.Play, player().getState());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.prinetor.action.REQUEST_MUSIC_PLAY_NEXT"));
		settle();
		assertEquals("two", current()); // one step, not two
	}

	/** Presses the headset button the given number of times in quick succession. */
	private static void hook(int presses) {
		for (int i = 0; i < presses; i++) {
			key(KeyEvent.KEYCODE_HEADSETHOOK);
		}
	}

	private static void key(int code) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// Only a key-down event is sent; no key-up follows.
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Only idles the main looper instead of a full settle, so several presses arrive close
		// together.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
