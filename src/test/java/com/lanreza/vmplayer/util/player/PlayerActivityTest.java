/*
 * Exercises PlayerActivity, the video screen built on the system MediaPlayer. The tests cover
 * opening it from the app's lists and history, its controls and swipe gestures, pausing for phone
 * calls, failing on a file that cannot be opened, and intents sent by other apps. Videos are
 * created with the inherited media helper and registered as playable through
 * VideoScreens.playable. start builds each player with Robolectric after ending the previous one,
 * then makes the SurfaceView's surface appear so playback can begin. on, click and text always act
 * on the player held in the player field.
 */
package com.lanreza.vmplayer.util.player;

import static com.lanreza.vmplayer.VideoScreens.list;
import static com.lanreza.vmplayer.VideoScreens.openTile;
import static com.lanreza.vmplayer.VideoScreens.playable;
import static com.lanreza.vmplayer.VideoScreens.showSurface;
import static com.lanreza.vmplayer.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Playing a video in PlayerActivity: from the lists, its controls, and from other apps. */
public class PlayerActivityTest extends MusicTest {

	private MainActivity act;
	/**
	 * The controller of the current player, kept so that start can end it before building the
	 * next.
	 */
	private ActivityController<PlayerActivity> playing;
	private PlayerActivity player;

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private String video(String path) throws Exception {
		// Creates the file, registers its absolute path with the media shadow as playable, and
		// returns the string used as the intent's data.
		return playable(media(path, 100).getAbsolutePath());
	}

	/** What PlayerHolder.play sends for a local video. */
	private static Intent local(String file, String name) {
		// Sets the sdcard playing type on the PlayerHolder singleton, which the controls later
		// show as "Local", and passes the path as data with displayName as the title.
		PlayerHolder.getInstance().playingType = PlayerHelper.PlayingType.PlayingType_Sdcard;
		return new Intent(app(), PlayerActivity.class).setData(Uri.parse(file)).putExtra("displayName", name);
	}

	/** Starts the player as the system would (ending the one before), then lets the surface appear. */
	private PlayerActivity start(Intent intent) {
		// The system ends the old player before starting a new one; without this, two players
		// would share the singleton holder.
		if (playing != null) {
			playing.pause().stop().destroy();
		}
		playing = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		player = playing.get();
		// A player that finished in onCreate, such as one given a file it cannot open, has no
		// surface to show.
		if (!player.isFinishing()) {
			showSurface((SurfaceView) on(R.id.surfaceViewPlayer));
		}
		return player;
	}

	private View on(int id) {
		return player.findViewById(id);
	}

	private void click(int id) {
		on(id).performClick();
		settle();
	}

	private String text(int id) {
		return ((TextView) on(id)).getText().toString();
	}

	private void tapScreen() {
		// A tap: down and up at the same point with no move between them.
		touch(player, MotionEvent.ACTION_DOWN, 100, 100);
		touch(player, MotionEvent.ACTION_UP, 100, 100);
	}

	private static void touch(Activity activity, int action, float x, float y) {
		// Down time and event time are both 0, and the meta state is 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Leaves the finger down: callers read the overlay mid-gesture and send the ACTION_UP
	 * themselves.
	 */
	private static void swipe(Activity activity, float x1, float y1, float x2, float y2, float x3, float y3) {
		touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
		touch(activity, MotionEvent.ACTION_MOVE, x2, y2);
		touch(activity, MotionEvent.ACTION_MOVE, x3, y3);
	}

	@Test
	public void aRowInAllVideosFolderOrHistoryOpensThePlayerAndIsRemembered() throws Exception {
		video("Movies/alpha.mp4");
		act = startApp();
		// Created after the app started, so the list marks it as new.
		String beta = video("Movies/beta.mp4"); // new
		ListView videos = list(openTile(act, 0, "LocalVideo"), 0, R.id.lv_local_video);
		assertTrue(waitFor(() -> videos.getAdapter().getCount() == 2));
		// Row 1 is beta, the video the tap below opens, and its new mark is visible.
		assertEquals(View.VISIBLE, videos.getAdapter().getView(1, null, videos).findViewById(R.id.iv_new_tips).getVisibility());

		// Music is playing first; opening a video must stop it.
		assertTrue(play(tracks("song"), 0, PlayerMode.ListSequence));
		assertEquals(PlayerState.Play, player().getState());
		Intent intent = tap(act, videos, 1);
		assertTrue(player().getState() != PlayerState.Play);
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(beta, intent.getData().toString());
		assertEquals("beta", intent.getStringExtra("displayName"));
		settle();
		// Once played, beta loses its new mark.
		assertEquals(View.GONE, videos.getAdapter().getView(1, null, videos).findViewById(R.id.iv_new_tips).getVisibility());

		act.findViewById(R.id.iv_back).performClick();
		settle();
		// The history tile holds the one video just played, and tapping it opens the same file.
		ListView history = list(openTile(act, 2, "PlayHistory"), 0, R.id.lv_play_history);
		assertEquals(1, history.getAdapter().getCount());
		intent = tap(act, history, 0);
		assertEquals(beta, intent.getData().toString());
	}

	@Test
	public void thePlayerPlaysAndItsControlsWork() throws Exception {
		String file = video("Movies/alpha.mp4");
		start(local(file, "alpha"));
		PlayerHolder holder = player.playerHolder;
		assertEquals(PlayerHolder.PlayerType.System, holder.type);
		assertTrue(holder.isPlaying());
		// On a first play the progress bar is hidden and the guide is shown; a single touch-down
		// dismisses the guide.
		assertEquals(View.GONE, on(R.id.layPlayerProgress).getVisibility());
		assertEquals(View.VISIBLE, on(R.id.player_guide).getVisibility());
		on(R.id.player_guide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, on(R.id.player_guide).getVisibility());

		// A tap shows the controls: title, source, clock, battery.
		tapScreen();
		assertTrue(player.controllerView.isShowing());
		assertEquals("alpha", text(R.id.tvPlayerTitle));
		assertEquals("Local", text(R.id.tvPlayerDes));
		assertTrue(text(R.id.tvPlayerTime).matches("\\d\\d:\\d\\d"));
		// A level of 30 on a scale of 100 must pick the battery_50 drawable.
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100));
		settle();
		assertEquals(R.drawable.video_player_battery_50, shadowOf(((ImageView) on(R.id.ivPlayerBattery)).getDrawable()).getCreatedFromResId());

		click(R.id.btnPlayerPlay);
		assertFalse(holder.isPlaying());
		click(R.id.btnPlayerPlay);
		assertTrue(holder.isPlaying());
		// From a position near 0, fast-forward lands at about 10000 ms and rewind then at about
		// 5000 ms, each within 500 ms.
		click(R.id.btnPlayerFfwd);
		assertEquals(10000, holder.getCurrentPosition(), 500);
		click(R.id.btnPlayerRew);
		assertEquals(5000, holder.getCurrentPosition(), 500);
		SeekBar bar = (SeekBar) on(R.id.seekBarPlayer);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Drives the listener by hand in the order a user drag produces: start tracking, a
		// progress change from the user, then stop tracking. Progress 500 must end at about 300000
		// ms.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(500);
		seek.onProgressChanged(bar, 500, true);
		seek.onStopTrackingTouch(bar);
		settle();
		assertEquals(300000, holder.getCurrentPosition(), 500);

		click(R.id.btnPlayerLock);
		assertEquals(View.GONE, on(R.id.layPalyerTop).getVisibility());
		assertEquals(View.GONE, on(R.id.layPalyerBottom).getVisibility());
		click(R.id.btnPlayerUnlock);
		assertEquals(View.VISIBLE, on(R.id.layPalyerBottom).getVisibility());

		SurfaceView surface = (SurfaceView) on(R.id.surfaceViewPlayer);
		int height = player.getWindowManager().getDefaultDisplay().getHeight();
		// The full-screen button cycles the extrude modes: the first press gives ExtrudeY with the
		// surface as tall as the display, and two more presses reach ExtrudeX.
		click(R.id.btnPlayerFullsc);
		assertEquals(PlayerHolder.ExtrudeType.ExtrudeY, holder.extrudeType);
		assertEquals(height, surface.getLayoutParams().height);
		click(R.id.btnPlayerFullsc);
		click(R.id.btnPlayerFullsc);
		assertEquals(PlayerHolder.ExtrudeType.ExtrudeX, holder.extrudeType);

		// The player starts in sensor landscape, and the orientation lock switches it to sensor
		// portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
		click(R.id.btnPlayerOrgLock);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());

		// Swipes once the controls hide: up on the left raises the brightness, up on the right the
		// volume, to the right seeks on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(player.controllerView.isShowing());
		int width = player.getWindowManager().getDefaultDisplay().getWidth();
		// At x = 10, y falls from 400 to 200; the overlay must read "Light:" and the brightness
		// must rise above 0.5.
		swipe(player, 10, 400, 10, 300, 10, 200);
		assertTrue(text(R.id.tvPlayerNotify).startsWith("Light:"));
		assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
		// Lifts between gestures so that the volume swipe starts a new gesture.
		touch(player, MotionEvent.ACTION_UP, 10, 200);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		swipe(player, width - 10, 400, width - 10, 300, width - 10, 200);
		assertTrue(text(R.id.tvPlayerNotify).startsWith("Voice:"));
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		touch(player, MotionEvent.ACTION_UP, width - 10, 200);
		// A horizontal swipe with a first move of 70 px, then out to half the width plus 10, must
		// seek more than 30000 ms past the 300000 ms position.
		swipe(player, 10, 200, 80, 200, 10 + width / 2f, 200);
		touch(player, MotionEvent.ACTION_UP, 10 + width / 2f, 200);
		settle();
		assertTrue(holder.getCurrentPosition() > 300000 + 30000);

		// Shows the controls so the back button can be clicked.
		tapScreen();
		click(R.id.btnPlayerBack);
		assertTrue(player.isFinishing());

		// The guide shows once.
		player = start(local(file, "alpha"));
		assertTrue(player.playerHolder.isPlaying());
		assertEquals(View.GONE, on(R.id.player_guide).getVisibility());
	}

	@Test
	public void aSwipePastTheEndOfAShortClipGoesNoFurtherBackThanItsStart() throws Exception {
		String file = video("Movies/short.mp4");
		// A 5000 ms clip, with the guide flag preset so that the first touch is not used up
		// closing the guide.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(file)).duration = 5000;
		RunTime.Set("guide_player", "OK");
		start(local(file, "short"));
		// About 4.5 s in, so a swipe across the whole width would go past the end; the overlay
		// must still show 00:00/00:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		int width = player.getWindowManager().getDefaultDisplay().getWidth();
		swipe(player, 10, 200, 80, 200, width, 200);
		assertEquals("00:00/00:05", text(R.id.tvPlayerNotify));
	}

	@Test
	public void aControllerMadeFromALayoutShowsItsControls() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(host);
		host.setContentView(root);
		// Built from an empty attribute set, attached to a plain FrameLayout, then shown; its
		// title view must appear under the layout it is attached to.
		PlayerControllerView controls = new PlayerControllerView(host, Robolectric.buildAttributeSet().build());
		controls.attachTo(root);
		controls.setTitle("alpha");
		controls.showController();
		assertTrue(controls.isShowing());
		assertEquals("alpha", ((TextView) root.findViewById(R.id.tvPlayerTitle)).getText().toString());
	}

	@Test
	public void aPhoneCallPausesThePlayUntilItEnds() throws Exception {
		String file = video("Movies/alpha.mp4");
		// No displayName extra this time; the player still starts and plays.
		start(new Intent(app(), PlayerActivity.class).setData(Uri.parse(file)));
		assertTrue(player.playerHolder.isPlaying());
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback, and returning to idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle();
		assertFalse(player.playerHolder.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertTrue(player.playerHolder.isPlaying());

		// Closes the guide, shows the controls and pauses by hand. A call that ends afterwards
		// must not resume playback it never paused.
		on(R.id.player_guide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tapScreen();
		click(R.id.btnPlayerPlay);
		assertFalse(player.playerHolder.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertFalse("a call that did not pause the play starts nothing", player.playerHolder.isPlaying());
	}

	@Test
	public void aFileThatCannotBeOpenedEndsInTheErrorToast() throws Exception {
		// Registered with media but never passed to playable, so opening fails: the player
		// finishes in onCreate and shows the play_error toast.
		String file = media("Movies/broken.mp4", 10).getAbsolutePath();
		start(new Intent(app(), PlayerActivity.class).setData(Uri.parse(file)));
		assertTrue(player.isFinishing());
		assertEquals(player.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videosFromOtherAppsReachThePlayerAndPlay() throws Exception {
		String file = video("Download/clip.mp4");
		Uri content = Uri.parse("content://com.other.app/clip");
		// The content and http URIs must be registered too, or those intents would fail to play.
		playable(content.toString());
		playable("http://example.com/v/clip.mp4");
		Intent[] intents = {
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(file)), "video/mp4"),
				new Intent(Intent.ACTION_VIEW).setDataAndType(content, "video/mp4"),
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://example.com/v/clip.mp4"), "video/mp4"),
				new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look http://example.com/v/clip.mp4 !"),
				new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, content) };
		playable(Uri.fromFile(new File(file)).toString());
		for (Intent intent : intents) {
			// The system adds CATEGORY_DEFAULT to the implicit intents it starts, so
			// PlayerActivity's filters must match with it.
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			assertEquals(PlayerActivity.class.getName(),
					app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			// For the SEND text/plain intent, the player must find the URL inside the surrounding
			// text.
			start(intent);
			assertTrue(intent.toString(), player.playerHolder.isPlaying());
		}
	}
}
