/*
 * Drives the music lock screen end to end under Robolectric. lockScreen plays a two-track list,
 * runs the playback service, turns the screen off and builds the activity the service then starts,
 * so each test begins on a live lock screen with track one playing. The tests act through clicks,
 * a synthetic swipe and broadcasts. Each action is followed by settle so that posted work and
 * player state changes land before the asserts. The lock screen's effects are read back both from
 * its views and from player().getState().
 */
package com.lanreza.vmplayer.ui.module.main.screenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

public class MusicScreenLockActivityTest extends MusicTest {

	@Test
	public void theLockScreenShowsTheTrackControlsItAndSlidesOpen() throws Exception {
		MusicScreenLockActivity lock = lockScreen();
		View screen = lock.getWindow().getDecorView();
		// The clock must show two-digit hours and minutes. The date line must begin with today's
		// full day name in the default locale, so this assert depends on the host clock and
		// locale.
		assertTrue(text(screen, R.id.tv_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(screen, R.id.tv_date).startsWith(new SimpleDateFormat("EEEE").format(new Date()) + ", "));
		assertEquals("one", text(screen, R.id.tv_music_name));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_local_music_default_artist),
				text(screen, R.id.tv_singer_name));
		// Track one was given no cover, so the default disc image is expected. Track two got one
		// through cover(), which the forward click below checks.
		assertEquals(R.drawable.music_player_detail_disc_default_big, icon(screen.findViewById(R.id.iv_album_cover)));

		// The first click pauses the playing track and swaps the button to the play icon. The
		// second click resumes playback.
		click(screen, R.id.iv_play);
		assertEquals(PlayerState.Pause, player().getState());
		assertEquals(R.drawable.music_player_detail_play, icon(screen.findViewById(R.id.iv_play)));
		click(screen, R.id.iv_play);
		assertEquals(PlayerState.Play, player().getState());
		click(screen, R.id.iv_forward);
		assertEquals("two", text(screen, R.id.tv_music_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_blur_album_cover_bg).getVisibility()); // its blurred cover
		assertNotEquals(R.drawable.music_player_detail_disc_default_big, icon(screen.findViewById(R.id.iv_album_cover)));
		click(screen, R.id.iv_backward);
		assertEquals("one", text(screen, R.id.tv_music_name));

		View slider = screen.findViewById(R.id.screen_lock_layout);
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		// A third of the screen width is not enough, so the layout scrolls back and the activity
		// stays. Two thirds finishes the activity, while playback keeps running.
		slide(slider, width / 3); // not far enough
		assertFalse(lock.isFinishing());
		slide(slider, width * 2 / 3);
		assertTrue(lock.isFinishing());
		assertEquals(PlayerState.Play, player().getState());
	}

	@Test
	public void theLockScreenClosesWhenNothingPlays() throws Exception {
		MusicScreenLockActivity lock = lockScreen();
		// Pausing first is what makes the screen-on broadcast close the lock screen. With nothing
		// playing, the activity finishes itself on that broadcast.
		player().pause();
		settle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		settle();
		assertTrue(lock.isFinishing());
	}

	/** Plays a list, lets the screen go off and opens what the service starts. */
	private MusicScreenLockActivity lockScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		List<MusicInfo> list = tracks("one", "two");
		cover(list.get(1), 8);
		play(list, 0, PlayerMode.ListSequence);
		runService();
		// Earlier starts are cleared so that the next started activity after the screen-off
		// broadcast is the one the service launched.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		// The activity is built from the captured intent, so it receives whatever the service put
		// in that intent.
		MusicScreenLockActivity lock = Robolectric.buildActivity(MusicScreenLockActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		settle();
		return lock;
	}

	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	/** Drags a finger right by dx, then lets the layout's scroll run out (it runs while the screen draws). */
	private static void slide(View slider, int dx) {
		// All three events share down time t and are 100 ms apart. They move only along x, from 10
		// to 10 + dx, at a fixed y of 100.
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx, 100, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10 + dx, 100, 0));
		// Ten rounds, each of 100 ms of looper time followed by a draw, give the scroll about one
		// second to finish. The bitmap only supplies a canvas for draw.
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			slider.getRootView().draw(new Canvas(frame));
		}
		settle();
	}
}
