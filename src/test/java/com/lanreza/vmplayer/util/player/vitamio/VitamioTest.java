/*
 * Tests the optional Vitamio codec. The app offers it in a dialog, downloads the native library
 * from the back end into the app's data directory, and installs it. RunTime "vitamio" tracks
 * progress, and the tests use -1 for not taken, 1 for a partial download, 2 for a downloaded
 * library and 3 for installed and initialised. With the codec loaded, videos go to
 * VPlayerActivity. Its controls live in a popup window and its player runs through a bound
 * VPlayerService, which startVitamio binds to before building the activity. Each test gets a fresh
 * BackendServer on port 8642 that serves 50000 seeded random bytes, and the server is stopped and
 * the temporary file deleted afterwards.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import static com.lanreza.vmplayer.VideoScreens.list;
import static com.lanreza.vmplayer.VideoScreens.openTile;
import static com.lanreza.vmplayer.VideoScreens.playable;
import static com.lanreza.vmplayer.VideoScreens.showSurface;
import static com.lanreza.vmplayer.VideoScreens.tap;
import static com.lanreza.vmplayer.VideoScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.PlayerActivity;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import backend.BackendServer;
import io.vov.vitamio.utils.ContextUtils;

/** The Vitamio codec: the offer, the download and install from the back-end, and its player. */
public class VitamioTest extends AppTest {

	private BackendServer server;
	private File served;
	/**
	 * Random content, so a resumed download that joins old and new bytes can be checked position
	 * by position.
	 */
	private final byte[] codec = new byte[50000];
	private MainActivity act;

	@Before
	public void serveCodec() throws Exception {
		// The fixed seed gives the same codec bytes on every run.
		new Random(7).nextBytes(codec);
		served = File.createTempFile("libarm", ".so");
		Files.write(served.toPath(), codec);
		server = new BackendServer(8642);
		server.serveCodec(served);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		served.delete();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static File library() {
		return new File(ContextUtils.getDataDir(app()) + "libs/libarm.so");
	}

	private static int state() {
		return RunTime.GetInt("vitamio");
	}

	private String video(String path) throws Exception {
		return playable(media(path, 100).getAbsolutePath());
	}

	private static AlertDialog offer() {
		// Settles first so the dialog can appear, then checks by its message that it is the codec
		// offer and not some other dialog.
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.vitamio_library_dialog_message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Taps the first row of Mine -> Video -> All videos and returns the activity it starts. */
	private Intent playFirstVideo() {
		return tap(act, list(openTile(act, 0, "LocalVideo"), 0, R.id.lv_local_video), 0);
	}

	/** Starts VPlayerActivity as the system would, with its service, and lets the surface appear. */
	private VPlayerActivity startVitamio(Intent intent) {
		// Registers this service's binder for VPlayerService's component, so the activity's
		// bindService connects to this instance.
		VPlayerService service = Robolectric.setupService(VPlayerService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VPlayerService.class),
				service.onBind(intent));
		VPlayerActivity player = Robolectric.buildActivity(VPlayerActivity.class, intent).setup().get();
		showSurface((VideoView) player.findViewById(R.id.video));
		return player;
	}

	private static boolean reported(String event, String type) {
		// Both substrings are searched across the whole "Ana-add" log, so they need not come from
		// the same entry.
		String log = ShadowLog.getLogsForTag("Ana-add").toString();
		return log.contains("---action[" + event + "]") && log.contains("---add:type=" + type);
	}

	/** The player's controls (a popup window). */
	private static View controls() {
		// The controls are the content of the most recently shown popup window.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static View on(int id) {
		return controls().findViewById(id);
	}

	private static void click(int id) {
		on(id).performClick();
		settle();
	}

	private static void writeLibrary(byte[] bytes) throws Exception {
		library().getParentFile().mkdirs();
		Files.write(library().toPath(), bytes);
	}

	private static void lift(View view) {
		long t = SystemClock.uptimeMillis();
		// A lift at (0, 0), 200 ms after the current uptime.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Touches down and moves, without lifting. */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		// One down, then five moves 20 ms apart in equal steps to (x2, y2): from y 400 to 200,
		// each move goes 40 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
	}

	@Test
	public void acceptingTheOfferDownloadsInstallsAndPlaysInTheVitamioPlayer() throws Exception {
		String file = video("Movies/alpha.mp4");
		act = startApp();
		AlertDialog dialog = offer();
		// Nothing has been chosen yet, so the state is still -1.
		assertEquals(-1, state());
		assertEquals(act.getString(R.string.vitamio_library_dialog_btn_positive_text),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 50 idles let the click's listener run and move the state off -1; the test then
		// waits for the background download and install to reach 3.
		for (int i = 0; i < 50 && state() == -1; i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the button's listener runs from the looper
		}
		assertTrue(state() > 0);
		assertTrue(waitFor(() -> state() == 3));
		assertFalse(dialog.isShowing());
		// The installed library must match the served bytes exactly, and Vitamio must be
		// initialised.
		assertArrayEquals(codec, Files.readAllBytes(library().toPath()));
		assertTrue(VitamioManager.getInstance().isInitialized());

		Intent intent = playFirstVideo();
		assertEquals(VPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(file, intent.getData().toString());
		// A video from the list starts at position 0.
		assertEquals(0f, intent.getFloatExtra("startPosition", -1f), 0f);
		VPlayerActivity player = startVitamio(intent);
		assertTrue(player.isPlaying());
		assertEquals("alpha", text(controls(), R.id.mediacontroller_file_name));
		// The successful sdcard play is reported with the type "Vitamio".
		assertTrue(reported("player_sdcard_succ", "Vitamio"));
	}

	@Test
	public void decliningKeepsTheSystemPlayerWhoseFailureOffersAgain() throws Exception {
		String file = video("Movies/alpha.mp4");
		// Schedules a playback error shortly after start, so the system player fails.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(file)).scheduleErrorAtOffset(100, 1, -1004);
		act = startApp();
		AlertDialog dialog = offer();
		assertEquals(act.getString(R.string.vitamio_library_dialog_btn_negative_text),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Declining closes the dialog, leaves the state at -1 and downloads nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals(-1, state());
		assertFalse(library().exists());

		// Without the codec, the list opens the system PlayerActivity.
		Intent intent = playFirstVideo();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		showSurface((SurfaceView) player.findViewById(R.id.surfaceViewPlayer));
		// Two seconds lets the scheduled error fire; the player then finishes and shows the offer
		// again as a new dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		assertTrue(player.isFinishing());
		AlertDialog again = offer();
		assertTrue(again != dialog);
	}

	@Test
	public void aPartialDownloadResumesAndAPendingOneStartsWhenTheNetworkComesBack() throws Exception {
		// A 20000-byte partial file with state 1, and no active network, so nothing is downloaded
		// at start.
		byte[] partial = new byte[20000];
		writeLibrary(partial);
		RunTime.Set("vitamio", 1);
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		act = startApp();
		sleep(500);
		settle();
		assertEquals(1, state());
		// The state stays 1 and the file keeps its 20000 bytes.
		assertEquals(20000, library().length());

		// The network is back, but the server has no codec to give: nothing is written or installed.
		server.serveCodec(null);
		shadowOf(network).setActiveNetworkInfo(mobile);
		// A connectivity broadcast is what starts a pending download.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> !VitamioManager.getInstance().isDownloading()));
		assertEquals(1, state());
		assertEquals(20000, library().length());

		// With the codec served again, the download resumes from byte 20000.
		server.serveCodec(served);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> state() == 3));
		// The expected file is the codec with its first 20000 bytes replaced by the partial file's
		// bytes, because those bytes are kept and only the rest is fetched.
		byte[] expected = codec.clone();
		System.arraycopy(partial, 0, expected, 0, partial.length);
		assertArrayEquals(expected, Files.readAllBytes(library().toPath()));
		assertTrue(VitamioManager.getInstance().isInitialized());
	}

	@Test
	public void onWifiTheCodecDownloadsWithoutAsking() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network lets the download start at once with no dialog.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		act = startApp();
		assertTrue(waitFor(() -> state() == 3));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertArrayEquals(codec, Files.readAllBytes(library().toPath()));
	}

	@Test
	public void aDownloadedCodecIsInstalledAtTheNextStartWithoutDownloading() throws Exception {
		// The server offers nothing, so reaching state 3 can only mean the library already on disk
		// with state 2 was installed.
		server.serveCodec(null);
		writeLibrary(codec);
		RunTime.Set("vitamio", 2);
		act = startApp();
		assertTrue(waitFor(() -> state() == 3));
		assertTrue(VitamioManager.getInstance().isInitialized());
	}

	@Test
	public void theVitamioPlayerControlsWork() throws Exception {
		String file = video("Movies/alpha.mp4");
		// Sets the sdcard playing type so that the source label reads "Local".
		PlaybackReporter.getInstance().playingType = PlayerHelper.PlayingType.PlayingType_Sdcard;
		VPlayerActivity player = startVitamio(new Intent(app(), VPlayerActivity.class).setData(Uri.parse(file))
				.putExtra("displayName", "alpha").putExtra("startPosition", 0f));
		assertTrue(player.isPlaying());
		View controls = controls();
		assertEquals("Local", text(controls, R.id.tvPlayerDes));
		assertTrue(text(controls, R.id.date_time).matches("\\d\\d:\\d\\d"));
		// A level of 80 on a scale of 100 must pick the battery_100 drawable.
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		settle();
		assertEquals(R.drawable.video_player_battery_100,
				shadowOf(((ImageView) on(R.id.battery_level)).getDrawable()).getCreatedFromResId());

		click(R.id.videoControllerPlay);
		assertFalse(player.isPlaying());
		click(R.id.videoControllerPlay);
		assertTrue(player.isPlaying());
		// From near 0, fast-forward lands at about 15000 ms and rewind at about 10000 ms; two more
		// rewinds of 5000 ms bring it to 0.
		click(R.id.videoControllerFfwd);
		assertEquals(15000, player.getPosition(), 500);
		click(R.id.videoControllerRew);
		assertEquals(10000, player.getPosition(), 500);
		click(R.id.videoControllerRew);
		click(R.id.videoControllerRew);
		assertEquals(0, player.getPosition(), 500);

		// Seek with preview: dragging the bar moves the play position and shows the time.
		SeekBar bar = (SeekBar) on(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Unlike the system player, the seek happens during the drag: progress 500 moves to 300000
		// ms before tracking stops, and the overlay shows 05:00/10:00.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(500);
		seek.onProgressChanged(bar, 500, true);
		settle();
		assertEquals(300000, player.getPosition(), 500);
		assertEquals("05:00/10:00", text(controls, R.id.operation_info));
		seek.onStopTrackingTouch(bar);

		// Screen modes.
		click(R.id.videoControllerScreen);
		assertEquals("Full screen", text(controls, R.id.operation_info));
		click(R.id.videoControllerScreen);
		assertEquals("Stretch", text(controls, R.id.operation_info));

		// The first touch only closes the first-use guide.
		assertEquals(View.VISIBLE, on(R.id.player_guide).getVisibility());
		// The first drag is used up closing the guide and changes neither brightness nor volume.
		drag(controls, 10, 400, 10, 200);
		lift(controls);
		assertEquals(View.GONE, on(R.id.player_guide).getVisibility());

		// Brightness on the left, volume on the right, with the bar overlay.
		int width = app().getResources().getDisplayMetrics().widthPixels;
		// An upward drag on the left raises the brightness above 0.5 and shows the overlay; on the
		// right it raises the volume; lifting hides the overlay.
		drag(controls, 10, 300, 10, 100);
		assertEquals(View.VISIBLE, on(R.id.operation_volume_brightness).getVisibility());
		assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
		lift(controls);
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		drag(controls, width - 10, 300, width - 10, 100);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		lift(controls);
		assertEquals(View.GONE, on(R.id.operation_volume_brightness).getVisibility());

		// A ringing call pauses.
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle();
		assertFalse(player.isPlaying());

		// Lock hides the bars, unlock brings them back; back closes the player.
		click(R.id.videoControllerLock);
		assertEquals(View.GONE, on(R.id.ll_player_control).getVisibility());
		assertEquals(View.VISIBLE, on(R.id.videoControllerUnlock).getVisibility());
		click(R.id.videoControllerUnlock);
		assertEquals(View.VISIBLE, on(R.id.ll_player_control).getVisibility());
		click(R.id.btnBack);
		assertTrue(player.isFinishing());
	}

	/** One press of a key: its key-down and its key-up reach the player's controls. */
	private static void press(int keyCode) {
		// Both halves of the key press are sent, so a player that acted on each half would step
		// twice; the test expects one step per press.
		controls().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controls().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	@Test
	public void oneKeyPressStepsTheVolumeOnceOrTogglesPlayOnce() throws Exception {
		String file = video("Movies/alpha.mp4");
		VPlayerActivity player = startVitamio(new Intent(app(), VPlayerActivity.class).setData(Uri.parse(file))
				.putExtra("displayName", "alpha").putExtra("startPosition", 0f));
		assertTrue(player.isPlaying());
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// From a volume of 5, one volume-up gives 6 and one volume-down gives 5 again.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		press(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The headset hook pauses playback, and play/pause resumes it.
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(player.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(player.isPlaying());
	}

	@Test
	public void anotherAppsVideoIsHandedToTheVitamioPlayer() throws Exception {
		// Writes and initialises the codec directly. A PlayerActivity given shared text then
		// finishes and passes the URL it found to VPlayerActivity.
		writeLibrary(codec);
		assertTrue(io.vov.vitamio.Vitamio.initialize(app()));
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see http://example.com/v.mp4");
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, send).setup().get();
		assertTrue(player.isFinishing());
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(VPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://example.com/v.mp4", next.getData().toString());
	}
}
