/*
 * Checks the foreground music service and the notification it posts. The first test starts
 * playback and expects a service start aimed at MusicPlayerService. It then expects a foreground
 * notification that shows the current track, opens MainActivity when tapped, and has big-view
 * buttons that drive the player. The second test forces Build.VERSION.SDK_INT to several values
 * and rebuilds the notification each time to see which small layout it gets. Both read the posted
 * notification back through the shadow NotificationManager, so every tap acts on the latest posted
 * state.
 */
package com.lanreza.vmplayer.api.player.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MusicPlayerServiceTest extends MusicTest {

	@Test
	public void theServiceShowsTheNotificationWhoseButtonsControlPlayback() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		play(tracks("one", "two", "three"), 0, PlayerMode.ListSequence);
		// play() is expected to have queued a service start. Resolving that intent through the
		// package manager proves it reaches MusicPlayerService, not just any service.
		Intent start = shadowOf(app).peekNextStartedService();
		assertEquals(MusicPlayerService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		MusicPlayerService service = runService();
		assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
		Notification shown = shadowOf(service).getLastForegroundNotification();
		// The big RemoteViews must be inflated into a parent before its text can be read. The
		// track is "one" because play started at index 0.
		assertEquals("one", text(shown.bigContentView.apply(app, new FrameLayout(app)), R.id.tv_music_name));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// tap() inflates the freshly posted big view each time, so two taps on the same button
		// show it toggles: Play to Pause, then Pause back to Play.
		tap(R.id.iv_play);
		assertEquals(PlayerState.Pause, player().getState());
		tap(R.id.iv_play);
		assertEquals(PlayerState.Play, player().getState());
		tap(R.id.iv_forward);
		assertEquals("two", current());
		tap(R.id.iv_backward);
		assertEquals("one", current());
		// Close must stop the player, cancel the notification and end foreground mode. Each of the
		// three asserts checks one of these.
		tap(R.id.tv_close);
		assertEquals(PlayerState.Stop, player().getState());
		assertNull(notification());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void theNotificationStyleFollowsTheSdkLevel() throws Exception {
		startApp();
		play(tracks("one"), 0, PlayerMode.ListSequence);
		// The two arrays are paired by index. SDK 10 expects the simple small layout, while 15 and
		// 35 expect the complete one.
		int[] sdks = { 10, 15, 35 };
		int[] layouts = { R.layout.music_player_small_simple_style_notification,
				R.layout.music_player_small_complete_style_notification,
				R.layout.music_player_small_complete_style_notification };
		// SDK_INT is a static field shared by the whole test process. The real value is saved here
		// and put back in finally, even when an assertion fails.
		int sdk = Build.VERSION.SDK_INT;
		try {
			for (int i = 0; i < sdks.length; i++) {
				ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdks[i]);
				// update() is called directly because changing the field does not repost the
				// notification by itself.
				player().playerNotification.update(player().getPlayInfo());
				assertEquals(layouts[i], notification().contentView.getLayoutId());
			}
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// Read after the loop, so the big view comes from the notification built with the last
		// forced value.
		assertEquals(R.layout.music_player_big_style_notification, notification().bigContentView.getLayoutId()); // 35
	}

	/**
	 * Returns the notification posted with id 1000, the id the service is expected to use in the
	 * foreground. Robolectric's shadow gives null once it is cancelled, which the close check
	 * relies on.
	 */
	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1000);
	}

	/** Taps the button of the music notification as it shows now (its big view). */
	private static void tap(int id) {
		Application app = RuntimeEnvironment.getApplication();
		View view = notification().bigContentView.apply(app, new FrameLayout(app));
		// settle() follows the click so the caller's checks see the player after it has reacted.
		view.findViewById(id).performClick();
		settle();
	}
}
