/*
 * Tests the private-videos feature reached from the Mine page. It covers setting a six-digit PIN
 * and checking it after a restart, the keypad, listing hidden videos with thumbnails and playing
 * them, hiding videos (import), bringing them back (export), refusing renames that would
 * overwrite, leaving removable-card videos out of the picker, and keeping an unreadable stored
 * list. Screens are found by fragment tag through page(), which counts a fragment only while it is
 * added, so a closed screen reads as null. As the assertions show, a hidden file keeps its name
 * plus the .ucpvf suffix, while the list shows the name without it.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.PlayerActivity;
import com.lanreza.vmplayer.util.player.PlayerHolder;
import com.prinetor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Mine -> private videos: the PIN, the hidden list, hiding (import) and bringing back (export). */
public class PrivateVideoTest extends AppTest {

	/**
	 * Fragment tags used to find each screen; the menu's tag is written inline in export().
	 */
	private static final String KEYPAD = "PrivateVideoVerifyKeyboardFragment";
	private static final String VERIFY = "PrivateVideoVerifyFragment";
	private static final String LIST = "PrivateVideo";
	private static final String IMPORT = "PrivateVideoImportFragment";
	/**
	 * Keypad buttons indexed by digit, so DIGITS[c - '0'] maps a typed character to its button.
	 */
	private static final int[] DIGITS = { R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
			R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9 };

	/**
	 * Reassigned on every start, restart() included, so it always refers to the activity now
	 * running.
	 */
	private MainActivity activity;

	/** What a new process has that the singletons' reset misses: the private list's one automatic scan. */
	@Before
	public void newProcess() throws Exception {
		// set(null, ...) works because firstLoad is static. Setting it back to true gives each
		// test the list's one automatic scan again.
		Field first = PrivacyVideoFragment.class.getDeclaredField("firstLoad");
		first.setAccessible(true);
		first.set(null, true);
	}

	/** A new app process over the same files and SharedPreferences (as AppTest does between tests). */
	private void restart() throws Exception {
		// The old activity is taken through pause, stop and destroy and settled before the process
		// is reset and a new activity started.
		controller.pause().stop().destroy();
		settle();
		newProcess();
		restartProcess();
		activity = startApp();
	}

	private Fragment page(String tag) {
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment found by tag but no longer added counts as gone, so a test can assert a
		// screen closed with assertNull.
		return page != null && page.isAdded() ? page : null;
	}

	private View view(String tag, int id) {
		return page(tag).getView().findViewById(id);
	}

	private void tap(String tag, int id) {
		assertTrue(view(tag, id).performClick());
		settle();
	}

	private String shown(String tag, int id) {
		return ((TextView) view(tag, id)).getText().toString();
	}

	/** Opens Mine -> private videos: the verify page with its keypad. */
	private void openPrivate() {
		assertTrue(activity.findViewById(R.id.rl_private_video).performClick());
		settle();
		assertNotNull(page(KEYPAD));
	}

	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			// Every character must be a digit; any other character gives an index outside DIGITS.
			tap(KEYPAD, DIGITS[c - '0']);
		}
	}

	private void enter(String pin) {
		type(pin);
		tap(KEYPAD, R.id.btn_confirm);
	}

	/** A new user starts the app, opens private videos and sets a PIN: the private list shows. */
	private void openList() {
		activity = startApp();
		openPrivate();
		enter("123456");
		assertNotNull(page(LIST));
	}

	private ListView list(String tag) {
		return (ListView) view(tag, R.id.lv_private_video);
	}

	/**
	 * Builds a fresh row from the adapter instead of reading a ListView child, so any position can
	 * be read whether or not it is laid out.
	 */
	private View row(String tag, int position) {
		ListView list = list(tag);
		return list.getAdapter().getView(position, null, list);
	}

	private String rowText(String tag, int position, int id) {
		return ((TextView) row(tag, position).findViewById(id)).getText().toString();
	}

	/** The names the private list shows. */
	private List<String> hidden() {
		List<String> names = new ArrayList<String>();
		// Sorted so that assertions do not depend on the order the scan found the videos in.
		for (int i = 0; i < list(LIST).getAdapter().getCount(); i++) {
			names.add(rowText(LIST, i, R.id.tv_video_name));
		}
		Collections.sort(names);
		return names;
	}

	/** The paths in the local video library. */
	private List<String> library() {
		List<String> paths = new ArrayList<String>();
		// The library is the local-video store behind HistoryRepository, holding VideoInfo items.
		for (Object o : ((VideoScanCache) HistoryRepository.getInstance(activity).getStore()).getItems()) {
			paths.add(((VideoInfo) o).getData());
		}
		Collections.sort(paths);
		return paths;
	}

	/** Opens the import picker from the private list and ticks the videos whose path ends so. */
	private void pick(String... ends) {
		// The picker fills asynchronously, so ticking waits until it has rows. Called with no
		// suffixes, pick() only opens the picker.
		tap(LIST, R.id.iv_add);
		ListView picker = list(IMPORT);
		assertTrue(waitFor(() -> picker.getAdapter().getCount() > 0));
		for (int i = 0; i < picker.getAdapter().getCount(); i++) {
			for (String end : ends) {
				// A row is clicked once for each suffix its path ends with. "a.mp4" does not match
				// a path ending in "a.mp4.ucpvf".
				if (((PrivateVideoAdapter) picker.getAdapter()).getVideo(i).getData().endsWith(end)) {
					picker.performItemClick(row(IMPORT, i), i, i);
				}
			}
		}
		settle();
	}

	private void export(int position) {
		// Opens the row's option menu, then taps the menu's export entry.
		assertTrue(row(LIST, position).findViewById(R.id.iv_option).performClick());
		settle();
		tap("PrivateVideoMenu", R.id.ll_export);
	}

	@Test
	public void pinIsSetThenCheckedAfterARestart() throws Exception {
		activity = startApp();
		openPrivate();
		assertEquals("Set a 6-digit password", shown(VERIFY, R.id.tv_enter_tips));
		enter("123456");
		// The stored key must not contain the PIN as plain digits.
		assertFalse(RunTime.Get("private_video_verify_key").contains("123456"));
		assertNotNull(page(LIST));
		assertNull(page(VERIFY));

		// After the restart the tips ask to enter rather than set a PIN, so the stored key
		// outlived the process.
		restart();
		openPrivate();
		assertEquals("Enter your 6-digit password", shown(VERIFY, R.id.tv_enter_tips));
		enter("654321");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(page(LIST));
		// Undo clears the wrong digits before the right PIN is typed.
		tap(KEYPAD, R.id.iv_undo);
		enter("123456");
		assertEquals("Password accepted", ShadowToast.getTextOfLatestToast());
		assertNotNull(page(LIST));
		assertNull(page(VERIFY));
		// Back from the list closes it without finishing the activity.
		activity.onBackPressed();
		settle();
		assertNull(page(LIST));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void keypadMasksAtMostSixDigitsAndRefusesFewer() {
		activity = startApp();
		openPrivate();
		// Seven digits are typed, but only six are kept and masked. One backspace leaves five,
		// which confirm refuses without storing any key.
		type("1234567");
		assertEquals("******", shown(VERIFY, R.id.tv_enter_password));
		tap(KEYPAD, R.id.iv_backspace);
		assertEquals("*****", shown(VERIFY, R.id.tv_enter_password));
		tap(KEYPAD, R.id.btn_confirm);
		assertEquals("The password must have 6 digits", ShadowToast.getTextOfLatestToast());
		assertNull(RunTime.Get("private_video_verify_key"));
		assertNull(page(LIST));
		// Undo clears the whole entry, where backspace removed one digit.
		tap(KEYPAD, R.id.iv_undo);
		assertEquals("", shown(VERIFY, R.id.tv_enter_password));

		activity.onBackPressed();
		settle();
		assertNull(page(KEYPAD));
		assertNull(page(VERIFY));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void hiddenVideosAreListedRefreshedAndPlayed() throws Exception {
		// The file has the hidden suffix and 2 * 1024 * 1024 bytes, shown as "2.00 MB". The
		// retriever shadow supplies a 320x240 frame so a thumbnail can be drawn.
		String a = media("Movies/a.mp4.ucpvf", 2 * 1024 * 1024).getPath();
		ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addFrame(a, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		openList();
		assertTrue(waitFor(() -> hidden().size() == 1));
		assertEquals(Arrays.asList("a.mp4"), hidden());
		assertEquals("2.00 MB", rowText(LIST, 0, R.id.tv_video_size));
		// The thumbnail arrives asynchronously, so the test polls until the image holds a bitmap
		// of the expected width.
		assertTrue(waitFor(() -> {
			ImageView thumb = (ImageView) row(LIST, 0).findViewById(R.id.iv_video_img);
			return thumb.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 247;
		}));

		// A second hidden file appears only after refresh, since the automatic scan has already
		// run once.
		media("Movies/b.mp4.ucpvf", 1024);
		tap(LIST, R.id.iv_refresh);
		assertTrue(waitFor(() -> hidden().size() == 2));
		for (int i = 0; i < 2; i++) {
			String name = rowText(LIST, i, R.id.tv_video_name);
			list(LIST).performItemClick(row(LIST, i), i, i);
			Intent started = shadowOf(activity).getNextStartedActivity();
			// The list shows "a.mp4" while the intent points at the suffixed file on disk and
			// passes the shown name as displayName.
			assertEquals(SDCARD + "Movies/" + name + ".ucpvf", started.getData().getPath());
			assertEquals(name, started.getStringExtra("displayName"));
			// Registers 5000 ms media info for the intent's data source so the shadow media player
			// can prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getData().toString()),
					new ShadowMediaPlayer.MediaInfo(5000, 0));
			ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
			SurfaceView surface = (SurfaceView) player.get().findViewById(R.id.surfaceViewPlayer);
			// Every registered surface callback is told the fake surface was created, so the
			// player activity has a surface to play on.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
			settle();
			assertTrue(PlayerHolder.getInstance().isPlaying());
			player.pause().stop().destroy();
			settle();
		}
	}

	@Test
	public void importHidesTheSelectedVideos() throws Exception {
		media("Movies/a.mp4", 1024);
		media("Movies/b.mp4", 1024);
		media("Movies/c.mp4", 1024);
		remember(new File(SDCARD + "Movies/a.mp4.ucpvf"));
		remember(new File(SDCARD + "Movies/b.mp4.ucpvf"));
		openList();
		pick("a.mp4", "b.mp4");
		assertEquals(3, list(IMPORT).getAdapter().getCount());
		assertEquals("Import (2 selected)", shown(IMPORT, R.id.tv_import_video));
		// Import closes the picker, leaves the progress dialog dismissed and toasts 2 imported, 0
		// failed. The files now carry the hidden suffix.
		tap(IMPORT, R.id.tv_import_video);
		assertTrue(waitFor(() -> page(IMPORT) == null));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("Imported 2 videos, 0 failed", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(SDCARD + "Movies/a.mp4.ucpvf").exists());
		assertFalse(new File(SDCARD + "Movies/a.mp4").exists());
		assertTrue(waitFor(() -> hidden().size() == 2));
		assertEquals(Arrays.asList("a.mp4", "b.mp4"), hidden());
		// Once the two hidden files drop out of it, only c.mp4 is left in the local library.
		assertTrue(waitFor(() -> library().size() == 1));
		assertEquals(Arrays.asList(SDCARD + "Movies/c.mp4"), library());
	}

	@Test
	public void exportBringsAVideoBack() throws Exception {
		media("Movies/a.mp4.ucpvf", 1024);
		remember(new File(SDCARD + "Movies/a.mp4"));
		openList();
		assertTrue(waitFor(() -> hidden().size() == 1));
		export(0);
		// Export renames the hidden file back to its plain name, and the video returns to the
		// library.
		assertEquals("Video moved out of private videos", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(SDCARD + "Movies/a.mp4").exists());
		assertFalse(new File(SDCARD + "Movies/a.mp4.ucpvf").exists());
		assertTrue(waitFor(() -> hidden().isEmpty()));
		assertTrue(waitFor(() -> library().size() == 1));
	}

	/** Hiding and bringing back never overwrite a file that already has the target name. */
	@Test
	public void renamesDoNotOverwrite() throws Exception {
		// Sizes 10, 20 and 30 tell the files apart: after a refused rename, each path must still
		// hold its own bytes.
		media("Movies/a.mp4", 10);
		media("Movies/a.mp4.ucpvf", 20);
		media("Movies/b.mp4", 30);
		remember(new File(SDCARD + "Movies/b.mp4.ucpvf"));
		openList();
		assertTrue(waitFor(() -> hidden().size() == 1));
		// Exporting a.mp4.ucpvf is refused because a.mp4 exists. The 20-byte hidden file stays on
		// disk and stays listed.
		export(0);
		assertEquals("Could not move the video out of private videos", ShadowToast.getTextOfLatestToast());
		assertEquals(20, new File(SDCARD + "Movies/a.mp4.ucpvf").length());
		assertEquals(Arrays.asList("a.mp4"), hidden());

		pick("a.mp4", "b.mp4");
		tap(IMPORT, R.id.tv_import_video);
		assertTrue(waitFor(() -> page(IMPORT) == null));
		// a.mp4 cannot be hidden over the existing a.mp4.ucpvf, but b.mp4 can: 1 imported and 1
		// failed, with sizes 10 and 20 unchanged.
		assertEquals("Imported 1 videos, 1 failed", ShadowToast.getTextOfLatestToast());
		assertEquals(10, new File(SDCARD + "Movies/a.mp4").length());
		assertEquals(20, new File(SDCARD + "Movies/a.mp4.ucpvf").length());
		assertTrue(waitFor(() -> hidden().size() == 2));
	}

	/** Videos on the removable card are not offered; the tips say so until "don't show again" is ticked. */
	@Test
	public void importLeavesOutTheRemovableCardAndTellsOnce() throws Exception {
		media("Movies/a.mp4", 10);
		// A directory at the removable card's path holds d.mp4. After a library scan it and a.mp4
		// are the two library entries, yet the picker must offer only a.mp4.
		File card = remember(new File("/storage/sdcard1"));
		new File(card, "Movies").mkdirs();
		new File(card, "Movies/d.mp4").createNewFile();
		openList();
		HistoryRepository.getInstance(activity).getLoader().start();
		assertTrue(waitFor(() -> library().size() == 2));

		// Three openings of the picker: the tips show the first time with the box unticked, show
		// again the second time when it is ticked, and stay away the third time.
		for (int open = 0; open < 3; open++) {
			int dialogs = ShadowDialog.getShownDialogs().size();
			pick();
			assertEquals(1, list(IMPORT).getAdapter().getCount());
			assertTrue(((PrivateVideoAdapter) list(IMPORT).getAdapter()).getVideo(0).getData().endsWith("a.mp4"));
			if (open < 2) {
				AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
				((CheckBox) tips.findViewById(R.id.cb_option)).setChecked(open == 1);
				tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				settle();
			} else {
				assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			}
			tap(IMPORT, R.id.iv_back);
		}
	}

	/** The private list's store starts empty only when nothing was stored: a stored list it can't read stays on disk. */
	@Test
	public void anUnreadableStoredListIsNotOverwritten() throws Exception {
		// Three bytes the loader cannot read as a list; after a load the file must still hold
		// exactly them.
		File stored = RuntimeEnvironment.getApplication().getFileStreamPath("PrivateVideoList.db");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), new byte[] { 1, 2, 3 });
		PrivateVideoManager.getInstance(RuntimeEnvironment.getApplication()).getLoader().start();
		settle();
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(stored.toPath()));
	}
}
