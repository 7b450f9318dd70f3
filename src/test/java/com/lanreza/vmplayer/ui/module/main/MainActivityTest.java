/*
 * Drives MainActivity end to end. It checks what start-up puts into RunTime and on screen. It
 * checks how the Mine and Online tabs switch the pager, the tab colours, the search button and the
 * sliding indicator, and how back pops pushed screens before the two-press exit. The last test
 * ties exit to music: while music plays, the second back goes to the home screen; otherwise the
 * activity finishes and releases the player. press(), frames() and texts() send a full key press,
 * let animations run by drawing frames, and flatten the visible text of a view tree.
 */
package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.util.CrashHandler;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

public class MainActivityTest extends AppTest {

	@Test
	public void startFillsRunTimeAndShowsTheMinePageAndTheMiniPlayer() {
		MainActivity activity = startApp();

		// The cache path must exist on disk as a directory, not only be set in RunTime.
		assertTrue(new File(RunTime.Get("gPathCatch")).isDirectory());
		assertEquals("http://localhost:8642/signin", RunTime.Get("url_signin"));
		assertEquals("1.0", RunTime.Get("appver"));
		// Start-up installs CrashHandler as the process-wide default handler, a global that
		// outlives this activity.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		View grid = activity.findViewById(R.id.gv_module);
		assertTrue(grid.isShown());
		// texts() keeps only shown TextViews, in depth-first order. This string therefore pins the
		// labels, their counts (zero with no media) and their order in the grid.
		assertEquals("[Video, 0, Music, 0, Play history, 0]", texts(grid));
		assertTrue(activity.findViewById(R.id.rl_private_video).isShown());
		// the playlists load at start: the default list, then the "+" tile
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.gv_playlist)).getChildCount());
		// The footer's first child is the mini player, shown even though nothing is playing yet.
		assertTrue(((ViewGroup) activity.findViewById(R.id.fl_footer)).getChildAt(0).isShown());
	}

	@Test
	public void tabsSwitchPagesColoursIndicatorAndSearchButtonAndShowTheOnlinePage() {
		MainActivity activity = startApp();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_module);
		TextView mine = (TextView) activity.findViewById(R.id.tv_tab_mine);
		TextView online = (TextView) activity.findViewById(R.id.tv_tab_online);
		View indicator = activity.findViewById(R.id.vt_module);

		// performClick only starts the page change. frames() lets the pager scroll and the
		// indicator slide to their ends before anything is checked.
		online.performClick();
		frames(activity);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, online.getCurrentTextColor());
		assertEquals(Color.parseColor("#8e8e93"), mine.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.iv_search).isShown());
		// On the Online tab the indicator's scrollX is minus half its width. For example, a 200 px
		// wide indicator gives -100.
		assertEquals(-indicator.getWidth() / 2, indicator.getScrollX());
		// the Online page: a stand-in that shows its empty-state text
		View onlinePage = ((MainPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// getGlobalVisibleRect is true only if part of the page is on screen. This proves the page
		// actually came into view, not just that the current item changed.
		assertTrue(onlinePage.getGlobalVisibleRect(new Rect()));
		assertTrue(onlinePage.findViewById(R.id.tv_tips).isShown());
		assertEquals("Nothing to show", ((TextView) onlinePage.findViewById(R.id.tv_tips)).getText().toString());

		mine.performClick();
		frames(activity);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.WHITE, mine.getCurrentTextColor());
		assertTrue(activity.findViewById(R.id.iv_search).isShown());
		assertEquals(0, indicator.getScrollX());

		// setCurrentItem is where a swipe ends up. It shows the tab colours and the search button
		// follow the pager itself, not only tab clicks.
		pager.setCurrentItem(1); // a swipe
		frames(activity);
		assertEquals(Color.WHITE, online.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.iv_search).isShown());
	}

	@Test
	public void backPopsPushedScreensThenTwiceWithinTwoSecondsExits() {
		MainActivity activity = startApp();
		activity.findViewById(R.id.iv_more).performClick();
		settle();
		assertTrue(activity.currentFragment instanceof MoreFragment);
		activity.findViewById(R.id.rl_setting).performClick();
		settle();
		assertTrue(activity.currentFragment instanceof SettingAppFragment);

		// A menu press arrives while screens are pushed and must pop nothing. Only the back press
		// that follows returns to MoreFragment.
		press(activity, KeyEvent.KEYCODE_MENU);
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.currentFragment instanceof MoreFragment);
		press(activity, KeyEvent.KEYCODE_BACK);
		// Once every screen is popped, currentFragment is null, the settings row is gone from the
		// window, and no exit toast has appeared yet.
		assertNull(activity.currentFragment);
		assertNull(activity.findViewById(R.id.rl_setting));
		assertNull(ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_tab_online).performClick();
		frames(activity);
		press(activity, KeyEvent.KEYCODE_BACK); // the Online page goes back to Mine first
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_module)).getCurrentItem());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The first back on the Mine page with nothing pushed shows the toast and opens the
		// two-second window.
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		sleep(2100); // too late (the app reads the wall clock): a new first press
		press(activity, KeyEvent.KEYCODE_BACK);
		// The late press counts as a new first press. It shows a second toast instead of exiting,
		// and only the next quick press finishes.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondBackGoesHomeWhileMusicPlaysElseReleasesThePlayerAndFinishes() throws Exception {
		// The file and its 60 s shadow media info must exist before start so the player can
		// prepare it.
		File song = media("Music/song.mp3", 100);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainActivity activity = startApp();
		MusicInfo music = LocalMusicLoader.getInstance(activity).createInfo(song, PlayerHelper.PlayingType.PlayingType_Sdcard);
		// Plays through the player singleton directly, with a one-track list starting at offset 0.
		MusicPlayer.getInstance(activity).playList(new MusicPlayingList(Collections.singletonList(music), PlayerMode.ListSequence, music, 0));
		settle();
		assertEquals(PlayerState.Play, MusicPlayer.getInstance(activity).getState());

		// Two quick backs: the first opens the exit window, and the second, with the player in
		// Play, starts a home intent instead of finishing.
		press(activity, KeyEvent.KEYCODE_BACK);
		press(activity, KeyEvent.KEYCODE_BACK);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		assertEquals(PlayerState.Play, MusicPlayer.getInstance(activity).getState());

		// Pausing from the mini player takes the player out of Play. The next back, still within
		// the window, therefore takes the finishing branch.
		activity.findViewById(R.id.iv_play).performClick(); // the mini player's pause
		settle();
		press(activity, KeyEvent.KEYCODE_BACK); // still within 2 s of the first press
		assertTrue(activity.isFinishing());
		// Finishing releases the player, which leaves it in Stop.
		assertEquals(PlayerState.Stop, MusicPlayer.getInstance(activity).getState()); // released
	}

	/**
	 * A key press is sent as ACTION_DOWN then ACTION_UP so the activity sees a whole press
	 * whichever action it handles. settle() then lets the result land.
	 */
	static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Lets a second of screen frames pass (Robolectric draws none itself): slides and scrolls finish. */
	static void frames(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// A bitmap the size of the decor view backs the canvas that screen.draw renders into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Ten 100 ms steps make up the second. Each step advances the main looper clock, then
		// draws a frame.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			screen.draw(canvas);
		}
		settle();
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return "[" + out + "]";
	}

	/**
	 * Walks depth-first. Children of a hidden group are still visited, but isShown() is false for
	 * them too, so nothing under a hidden parent is collected.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown()) {
			// The separator goes in only once the buffer has text, so the result reads like a
			// list, for example "[Video, 0]".
			out.append(out.length() > 0 ? ", " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
