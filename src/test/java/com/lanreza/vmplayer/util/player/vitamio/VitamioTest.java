package com.lanreza.vmplayer.util.player.vitamio;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.PlayerActivity;
import com.prinetor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import backend.BackendServer;
import io.vov.vitamio.utils.ContextUtils;

/** The Vitamio codec: the offer, the download and install from the back-end, and its player. */
public class VitamioTest extends AppTest {

	private BackendServer server;
	private File served;
	private final byte[] codec = new byte[50000];
	private MainActivity act;

	@Before
	public void serveCodec() throws Exception {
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
		String file = media(path, 100).getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(600000, 0));
		return file;
	}

	private static AlertDialog offer() {
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.vitamio_library_dialog_message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Taps the first row of Mine -> Video -> All videos and returns the activity it starts. */
	private Intent playFirstVideo() {
		AdapterView grid = (AdapterView) act.findViewById(R.id.gv_module);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		Fragment page = act.getSupportFragmentManager().findFragmentByTag("LocalVideo").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_module + ":0");
		ListView list = (ListView) page.getView().findViewById(R.id.lv_local_video);
		list.performItemClick(null, 0, 0);
		settle();
		return shadowOf(act).getNextStartedActivity();
	}

	/** Starts VPlayerActivity as the system would, with its service, and lets the surface appear. */
	private VPlayerActivity startVitamio(Intent intent) {
		VPlayerService service = Robolectric.setupService(VPlayerService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VPlayerService.class),
				service.onBind(intent));
		ActivityController<VPlayerActivity> controller = Robolectric.buildActivity(VPlayerActivity.class, intent).setup();
		VPlayerActivity player = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((VideoView) player.findViewById(R.id.video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		settle();
		return player;
	}

	private static boolean reported(String event, String type) {
		String log = ShadowLog.getLogsForTag("Ana-add").toString();
		return log.contains("---action[" + event + "]") && log.contains("---add:type=" + type);
	}

	private static View controls() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void lift(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Touches down and moves, without lifting. */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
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
		assertEquals(-1, state());
		assertEquals(act.getString(R.string.vitamio_library_dialog_btn_positive_text),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && state() == -1; i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the button's listener runs from the looper
		}
		assertTrue(state() > 0);
		assertTrue(waitFor(() -> state() == 3));
		assertFalse(dialog.isShowing());
		assertArrayEquals(codec, Files.readAllBytes(library().toPath()));
		assertTrue(VitamioManager.getInstance().isInitialized());

		Intent intent = playFirstVideo();
		assertEquals(VPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(file, intent.getData().toString());
		assertEquals(0f, intent.getFloatExtra("startPosition", -1f), 0f);
		VPlayerActivity player = startVitamio(intent);
		assertTrue(player.isPlaying());
		assertEquals("alpha", text(controls(), R.id.mediacontroller_file_name));
		assertTrue(reported("player_sdcard_succ", "Vitamio"));
	}

	@Test
	public void decliningKeepsTheSystemPlayerWhoseFailureOffersAgain() throws Exception {
		String file = video("Movies/alpha.mp4");
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(file)).scheduleErrorAtOffset(100, 1, -1004);
		act = startApp();
		AlertDialog dialog = offer();
		assertEquals(act.getString(R.string.vitamio_library_dialog_btn_negative_text),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals(-1, state());
		assertFalse(library().exists());

		Intent intent = playFirstVideo();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.findViewById(R.id.surfaceViewPlayer)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		settle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		settle();
		assertTrue(player.isFinishing());
		AlertDialog again = offer();
		assertTrue(again != dialog);
	}

	@Test
	public void aPartialDownloadResumesAndAPendingOneStartsWhenTheNetworkComesBack() throws Exception {
		byte[] partial = new byte[20000];
		library().getParentFile().mkdirs();
		Files.write(library().toPath(), partial);
		RunTime.Set("vitamio", 1);
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		act = startApp();
		sleep(500);
		settle();
		assertEquals(1, state());
		assertEquals(20000, library().length());

		// The network is back, but the server has no codec to give: nothing is written or installed.
		server.serveCodec(null);
		shadowOf(network).setActiveNetworkInfo(mobile);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> !VitamioManager.getInstance().isDownloading()));
		assertEquals(1, state());
		assertEquals(20000, library().length());

		server.serveCodec(served);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> state() == 3));
		byte[] expected = codec.clone();
		System.arraycopy(partial, 0, expected, 0, partial.length);
		assertArrayEquals(expected, Files.readAllBytes(library().toPath()));
		assertTrue(VitamioManager.getInstance().isInitialized());
	}

	@Test
	public void onWifiTheCodecDownloadsWithoutAsking() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		act = startApp();
		assertTrue(waitFor(() -> state() == 3));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertArrayEquals(codec, Files.readAllBytes(library().toPath()));
	}

	@Test
	public void aDownloadedCodecIsInstalledAtTheNextStartWithoutDownloading() throws Exception {
		server.serveCodec(null);
		library().getParentFile().mkdirs();
		Files.write(library().toPath(), codec);
		RunTime.Set("vitamio", 2);
		act = startApp();
		assertTrue(waitFor(() -> state() == 3));
		assertTrue(VitamioManager.getInstance().isInitialized());
	}

	@Test
	public void theVitamioPlayerControlsWork() throws Exception {
		String file = video("Movies/alpha.mp4");
		PlaybackReporter.getInstance().playingType = com.lanreza.vmplayer.util.player.PlayerHelper.PlayingType.PlayingType_Sdcard;
		VPlayerActivity player = startVitamio(new Intent(app(), VPlayerActivity.class).setData(Uri.parse(file))
				.putExtra("displayName", "alpha").putExtra("startPosition", 0f));
		assertTrue(player.isPlaying());
		View controls = controls();
		assertEquals("Local", text(controls, R.id.tvPlayerDes));
		assertTrue(text(controls, R.id.date_time).matches("\\d\\d:\\d\\d"));
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		settle();
		assertEquals(R.drawable.video_player_battery_100,
				shadowOf(((android.widget.ImageView) controls.findViewById(R.id.battery_level)).getDrawable()).getCreatedFromResId());

		controls.findViewById(R.id.videoControllerPlay).performClick();
		assertFalse(player.isPlaying());
		controls.findViewById(R.id.videoControllerPlay).performClick();
		assertTrue(player.isPlaying());
		controls.findViewById(R.id.videoControllerFfwd).performClick();
		settle();
		assertEquals(15000, player.getPosition(), 500);
		controls.findViewById(R.id.videoControllerRew).performClick();
		settle();
		assertEquals(10000, player.getPosition(), 500);
		controls.findViewById(R.id.videoControllerRew).performClick();
		settle();
		controls.findViewById(R.id.videoControllerRew).performClick();
		settle();
		assertEquals(0, player.getPosition(), 500);

		// Seek with preview: dragging the bar moves the play position and shows the time.
		SeekBar bar = (SeekBar) controls.findViewById(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(500);
		seek.onProgressChanged(bar, 500, true);
		settle();
		assertEquals(300000, player.getPosition(), 500);
		assertEquals("05:00/10:00", text(controls, R.id.operation_info));
		seek.onStopTrackingTouch(bar);

		// Screen modes.
		controls.findViewById(R.id.videoControllerScreen).performClick();
		assertEquals("Full screen", text(controls, R.id.operation_info));
		controls.findViewById(R.id.videoControllerScreen).performClick();
		assertEquals("Stretch", text(controls, R.id.operation_info));

		// The first touch only closes the first-use guide.
		assertEquals(View.VISIBLE, controls.findViewById(R.id.player_guide).getVisibility());
		drag(controls, 10, 400, 10, 200);
		lift(controls);
		assertEquals(View.GONE, controls.findViewById(R.id.player_guide).getVisibility());

		// Brightness on the left, volume on the right, with the bar overlay.
		int width = app().getResources().getDisplayMetrics().widthPixels;
		drag(controls, 10, 300, 10, 100);
		assertEquals(View.VISIBLE, controls.findViewById(R.id.operation_volume_brightness).getVisibility());
		assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
		lift(controls);
		android.media.AudioManager audio = (android.media.AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
		drag(controls, width - 10, 300, width - 10, 100);
		assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > volume);
		lift(controls);
		assertEquals(View.GONE, controls.findViewById(R.id.operation_volume_brightness).getVisibility());

		// A ringing call pauses.
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		settle();
		assertFalse(player.isPlaying());

		// Lock hides the bars, unlock brings them back; back closes the player.
		controls.findViewById(R.id.videoControllerLock).performClick();
		assertEquals(View.GONE, controls.findViewById(R.id.ll_player_control).getVisibility());
		assertEquals(View.VISIBLE, controls.findViewById(R.id.videoControllerUnlock).getVisibility());
		controls.findViewById(R.id.videoControllerUnlock).performClick();
		assertEquals(View.VISIBLE, controls.findViewById(R.id.ll_player_control).getVisibility());
		controls.findViewById(R.id.btnBack).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void anotherAppsVideoIsHandedToTheVitamioPlayer() throws Exception {
		library().getParentFile().mkdirs();
		Files.write(library().toPath(), codec);
		assertTrue(io.vov.vitamio.Vitamio.initialize(app()));
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see http://example.com/v.mp4");
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, send).setup().get();
		assertTrue(player.isFinishing());
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(VPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://example.com/v.mp4", next.getData().toString());
	}
}
