/*
 * Tests the local video screen. The screen is opened from the first Mine tile, and VideoScreens
 * reads its two pages: all videos (page 0) and folders (page 1). threeVideos writes files with set
 * sizes and modification times, so the name, date, size and type sorts each give a known order.
 * The tests drive refresh, the scan button on an empty list and live file changes, then open the
 * row menus and their input and delete dialogs, checking each toast and how the lists follow.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import static com.lanreza.vmplayer.VideoScreens.openTile;
import static com.lanreza.vmplayer.VideoScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.VideoScreens;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mine -> Video: the two tabs, the lists, the sort menus and the video menu. */
public class LocalVideoTest extends AppTest {

	private MainActivity act;
	private LocalVideoFragment screen;

	/** Three videos in two folders: Movies (beta, alpha) and DCIM/Camera (gamma). */
	private void threeVideos() throws Exception {
		// Sizes are 2000, 1000 and 3000 bytes. By time, alpha is the newest and gamma the oldest.
		media("Movies/beta.mp4", 2000).setLastModified(1577923200000L); // 2020-01-02
		media("Movies/alpha.mkv", 1000).setLastModified(1578009600000L); // 2020-01-03
		media("DCIM/Camera/gamma.3gp", 3000).setLastModified(1577836800000L); // 2020-01-01
	}

	private void openVideos() {
		act = startApp();
		// Position 0 of the Mine grid is the video tile.
		screen = (LocalVideoFragment) openTile(act, 0, "LocalVideo");
	}

	private ListView list(int page) {
		return VideoScreens.list(screen, page, R.id.lv_local_video);
	}

	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), R.id.tv_video_name));
		}
		return names;
	}

	private String tab(int id) {
		return text(screen.getView(), id);
	}

	private void sortBy(int position) {
		on(R.id.iv_more).performClick();
		// The sort menu is a popup window, found as the latest one the application shadow saw.
		ListView options = (ListView) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_option_list);
		options.performItemClick(null, position, position);
		settle();
	}

	private Dialog dialog(String tag) {
		// Settles first, so the dialog fragment's transaction has been committed before it is
		// looked up by tag.
		settle();
		return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Opens the row's menu and picks rename (ll_rename) or delete (ll_delete). */
	private void menu(ListView list, int position, int item) {
		row(list, position).findViewById(R.id.ib_option).performClick();
		settle();
		// The menu entry is found through the activity, since the menu isn't inside the screen's
		// view; the callers settle afterwards.
		act.findViewById(item).performClick();
	}

	private void rename(ListView list, int position, String name) {
		menu(list, position, R.id.ll_rename);
		Dialog dialog = dialog("InputDialog");
		((EditText) dialog.findViewById(R.id.et_input)).setText(name);
		dialog.findViewById(R.id.tv_right).performClick();
		settle();
	}

	private void toast(int text) {
		assertEquals(act.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private View on(int id) {
		return screen.getView().findViewById(id);
	}

	@Test
	public void videoScreenCountsTabsRefreshesAndFollowsFiles() throws Exception {
		threeVideos();
		openVideos();
		// Three videos in two folders, Movies and Camera.
		assertEquals("/3", tab(R.id.tv_tab_video_count));
		assertEquals("/2", tab(R.id.tv_tab_folder_count));

		// Refresh: the progress bar stands in for the button while the scan runs.
		on(R.id.iv_refresh).performClick();
		assertEquals(View.VISIBLE, on(R.id.pb_loading).getVisibility());
		assertEquals(View.GONE, on(R.id.iv_refresh).getVisibility());
		settle();
		assertEquals(View.GONE, on(R.id.pb_loading).getVisibility());
		assertEquals(View.VISIBLE, on(R.id.iv_refresh).getVisibility());

		// A new file shows up by itself.
		media("Movies/delta.avi", 500);
		// delta goes into Movies, so the video count rises to 4 while the folder count stays at 2.
		assertTrue(waitFor(() -> "/4".equals(tab(R.id.tv_tab_video_count))));
		assertEquals("/2", tab(R.id.tv_tab_folder_count));

		// Back on the Mine page, the Video tile counts it as new.
		on(R.id.iv_back).performClick();
		settle();
		// Reads the tile's laid-out child view rather than a freshly bound row.
		View tile = ((AdapterView) act.findViewById(R.id.gv_module)).getChildAt(0);
		assertEquals("4, " + act.getString(R.string.fragment_mine_module_new_data_tips) + " 1",
				text(tile, R.id.tv_module_data_count));
		assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_dot_tips).getVisibility());
	}

	@Test
	public void scanButtonOnTheEmptyListScans() throws Exception {
		openVideos();
		// The list's parent also holds the empty tips and the scan button; the files are written
		// after the screen opened, so the list starts empty.
		View video = (View) list(0).getParent();
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_empty_tips).getVisibility());
		threeVideos();
		video.findViewById(R.id.tv_scan_video).performClick();
		// The loading text shows until the scan fills the list with the 3 videos.
		assertEquals(View.VISIBLE, video.findViewById(R.id.tv_loading).getVisibility());
		assertTrue(waitFor(() -> list(0).getAdapter().getCount() == 3));
		assertEquals(View.GONE, video.findViewById(R.id.ll_empty_tips).getVisibility());
		assertEquals("/3", tab(R.id.tv_tab_video_count));
	}

	@Test
	public void allVideosShowThumbnailNameSizeTypeDateAndNewDot() throws Exception {
		threeVideos();
		Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		// Registers a frame for alpha.mkv, so its thumbnail can load as a BitmapDrawable.
		ShadowMediaMetadataRetriever.addFrame(SDCARD + "Movies/alpha.mkv", -1, frame);
		openVideos();
		ListView list = list(0);
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), names(list));
		// 1000 bytes shows as "0.00 MB", followed by three spaces and the file type.
		assertEquals("0.00 MB   mkv", text(row(list, 0), R.id.tv_video_size));
		assertTrue(waitFor(() -> ((ImageView) row(list(0), 0).findViewById(R.id.iv_video_img)).getDrawable() instanceof BitmapDrawable));
		assertEquals(Arrays.asList("A", "B", "G"), Arrays.asList(((android.widget.SectionIndexer) list.getAdapter()).getSections()));

		// delta sorts between beta and gamma, so it is row 2, and only this new file gets the new
		// dot.
		media("Movies/delta.mp4", 5 * 1024 * 1024);
		assertTrue(waitFor(() -> list(0).getAdapter().getCount() == 4));
		View delta = row(list, 2);
		assertEquals("delta", text(delta, R.id.tv_video_name));
		assertEquals(View.VISIBLE, delta.findViewById(R.id.iv_new_tips).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_new_tips).getVisibility());

		sortBy(1); // date
		// Under date order, delta, created just now, is row 0 and alpha is row 1; the type in its
		// size line is replaced by its date.
		assertEquals("0.00 MB   2020-01-03", text(row(list, 1), R.id.tv_video_size));
	}

	@Test
	public void foldersListOneRowPerFolderAndOpenTheirVideos() throws Exception {
		threeVideos();
		openVideos();
		on(R.id.ll_tab_folder).performClick();
		settle();
		ListView folders = list(1);
		assertEquals(Arrays.asList("Camera", "Movies"), names(folders));
		// The Movies row shows its 2 videos and the folder's full path.
		assertEquals("2 " + "videos  " + SDCARD + "Movies", text(row(folders, 1), R.id.tv_video_size));

		folders.performItemClick(null, 1, 1);
		settle();
		LocalVideoDetailFragment detail = (LocalVideoDetailFragment) act.getSupportFragmentManager().findFragmentByTag("LocalVideoDetail");
		assertEquals("Movies", text(detail.getView(), R.id.tv_header));
		ListView videos = (ListView) detail.getView().findViewById(R.id.lv_local_video);
		assertEquals(Arrays.asList("alpha", "beta"), names(videos));
		// Tapping row 1 (beta) opens the player with beta's path as the intent data.
		assertEquals(SDCARD + "Movies/beta.mp4", VideoScreens.tap(act, videos, 1).getData().toString());

		// The folder's list follows a rename and a delete made from it.
		rename(videos, 1, "delta");
		toast(R.string.fragment_local_video_rename_dialog_success_tips);
		assertTrue(waitFor(() -> names(videos).equals(Arrays.asList("alpha", "delta"))));
		menu(videos, 0, R.id.ll_delete);
		dialog("DeleteDialog").findViewById(R.id.tv_right).performClick();
		settle();
		toast(R.string.fragment_local_video_delete_dialog_success_tips);
		assertTrue(waitFor(() -> names(videos).equals(Arrays.asList("delta"))));

		// With its last video deleted the list is empty: a fling brings up the index bar, and pressing it leaves the screen open.
		menu(videos, 0, R.id.ll_delete);
		dialog("DeleteDialog").findViewById(R.id.tv_right).performClick();
		settle();
		assertTrue(waitFor(() -> videos.getAdapter().getCount() == 0));
		// x is the middle of the list and bar its rightmost pixel column; the down, move and up
		// events make an upward fling, then a press lands on the bar.
		int x = videos.getWidth() / 2, bar = videos.getWidth() - 1, y = videos.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		videos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		videos.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		videos.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 200, 0));
		assertTrue(videos.dispatchTouchEvent(MotionEvent.obtain(t + 30, t + 30, MotionEvent.ACTION_DOWN, bar, y, 0)));
		assertTrue(detail.isVisible());
	}

	@Test
	public void sortMenusOrderVideosAndFolders() throws Exception {
		threeVideos();
		// omega is written before the screen opens and zeta after, so zeta is the only new file
		// and the list waits for all 5.
		media("DCIM/Camera/omega.mp4", 10);
		openVideos();
		media("Movies/zeta.avi", 10); // new
		assertTrue(waitFor(() -> list(0).getAdapter().getCount() == 5));
		ListView list = list(0);
		sortBy(1);
		// Option 1 is newest first: zeta and omega were written during the test, then alpha, beta,
		// gamma.
		assertEquals(Arrays.asList("zeta", "omega", "alpha", "beta", "gamma"), names(list).subList(0, 5));
		sortBy(2);
		assertEquals("zeta", names(list).get(0));
		sortBy(3);
		// Option 3 matches size order, largest first: gamma 3000, beta 2000, alpha 1000.
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), names(list).subList(0, 3));
		sortBy(4);
		// Option 4 matches type order: 3gp, avi, mkv, then the mp4 files.
		assertEquals(Arrays.asList("gamma", "zeta", "alpha"), names(list).subList(0, 3));
		sortBy(0);
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "omega", "zeta"), names(list));

		on(R.id.ll_tab_folder).performClick();
		settle();
		media("Movies/eta.mp4", 10);
		// eta makes 6 videos but still 2 folders.
		assertTrue(waitFor(() -> list(1).getAdapter().getCount() == 2 && "/6".equals(tab(R.id.tv_tab_video_count))));
		sortBy(1); // number: Movies has 4, Camera 2
		assertEquals(Arrays.asList("Movies", "Camera"), names(list(1)));
		sortBy(0);
		assertEquals(Arrays.asList("Camera", "Movies"), names(list(1)));
	}

	@Test
	public void videoMenuRenamesAndDeletesAndTheListFollows() throws Exception {
		threeVideos();
		// A second "beta" with another extension, so renaming alpha to "beta" as an mkv meets an
		// existing file.
		media("Movies/beta.mkv", 1);
		openVideos();
		ListView list = list(0);

		menu(list, 0, R.id.ll_rename);
		Dialog dialog = dialog("InputDialog");
		// Row 0 is alpha; the box is filled with the name without its extension, and tv_left
		// closes the dialog without renaming.
		assertEquals("alpha", ((EditText) dialog.findViewById(R.id.et_input)).getText().toString());
		dialog.findViewById(R.id.tv_left).performClick();
		settle();

		rename(list, 0, "");
		toast(R.string.fragment_local_video_rename_dialog_null_tips);
		// A name with a slash fails; an empty name and a taken name each get their own toast.
		rename(list, 0, "no/such");
		toast(R.string.fragment_local_video_rename_dialog_fail_tips);
		rename(list, 0, "beta");
		toast(R.string.fragment_local_video_rename_dialog_exist_tips);
		rename(list, 0, "omega");
		toast(R.string.fragment_local_video_rename_dialog_success_tips);
		assertTrue(new File(SDCARD + "Movies/omega.mkv").exists());
		assertFalse(new File(SDCARD + "Movies/alpha.mkv").exists());
		// alpha.mkv is now omega.mkv, so by name the list reads beta, beta, gamma, omega.
		assertTrue(waitFor(() -> names(list(0)).equals(Arrays.asList("beta", "beta", "gamma", "omega"))));

		// Row 2 is gamma; deleting it removes the file and brings the video count down to 3.
		menu(list, 2, R.id.ll_delete);
		dialog("DeleteDialog").findViewById(R.id.tv_right).performClick();
		settle();
		toast(R.string.fragment_local_video_delete_dialog_success_tips);
		assertFalse(new File(SDCARD + "DCIM/Camera/gamma.3gp").exists());
		assertTrue(waitFor(() -> names(list(0)).equals(Arrays.asList("beta", "beta", "omega"))));
		assertEquals("/3", tab(R.id.tv_tab_video_count));
	}
}
