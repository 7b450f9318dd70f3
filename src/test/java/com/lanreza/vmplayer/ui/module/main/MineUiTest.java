/*
 * Base class for Mine page tests. A BackendServer runs on a fixed port around each test. It makes
 * playable song files, starts the app, and waits until the scans have found the expected number of
 * songs and videos. Short helpers then read and click views on the top screen, in list rows and in
 * dialogs. Every helper that clicks calls settle() so later checks see the outcome.
 * startWithMedia() sets the activity field, so it must run before any helper that reads that
 * field.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.scan.ItemList;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.prinetor.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Drives the Mine page and the screens it opens, with songs and videos on the device. */
public abstract class MineUiTest extends AppTest {

	protected MainActivity activity;

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// A new server is made and started before each test and stopped after it, so no state
		// carries over between tests.
		server = new BackendServer(8642);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A playable song file of the given name under Music/. */
	protected File song(String name) throws Exception {
		File file = media("Music/" + name, 2000);
		// Registers a 60 s duration for the file's path so the shadow media player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	/** Starts the app and lets it find the media files made before (the rescan a user's device did). */
	protected void startWithMedia(int songs, int videos) {
		activity = startApp();
		scanned(MusicDataManager.getInstance(activity), songs);
		scanned(HistoryRepository.getInstance(activity), videos);
	}

	/**
	 * ensureCacheLoading() is called on every poll, so a scan that has not begun gets started. The
	 * list returned is a fresh copy of the store's items.
	 */
	protected static List scanned(DataHub hub, int count) {
		waitFor(() -> {
			((MediaScanSubject) hub.getSubject()).ensureCacheLoading();
			return hub.getStore().count() == count;
		});
		return new ArrayList(((ItemList) hub.getStore()).getItems());
	}

	protected List songs() {
		return new ArrayList(((ItemList) MusicDataManager.getInstance(activity).getStore()).getItems());
	}

	/** Plays the song as the song list does: the whole library, from that song. */
	protected void play(MusicInfo song) {
		// The whole current library becomes the list, with the chosen song as the starting item at
		// offset 0.
		MusicPlayer.getInstance(activity).playList(new MusicPlayingList(songs(), PlayerMode.ListSequence, song, 0));
		settle();
	}

	protected Fragment top() {
		// view(), text() and click() all go through here, so they only see the screen pushed last.
		return activity.navigator.getTopFragment();
	}

	protected View view(int id) {
		return top().getView().findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		settle();
	}

	protected static void click(AdapterView<?> list, int position) {
		// The row view is built fresh from the adapter instead of being found on screen, so rows
		// scrolled off still work. The position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	protected static View row(AdapterView<?> list, int position) {
		// Passes no convertView, so the result is a new row view, not the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	protected AdapterView<?> mine(int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	protected DialogFragment dialog(String tag) {
		// The dialog is looked up by tag, so a dialog shown under another tag gives null here.
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Types into the shown input dialog and taps its confirm button. */
	protected void type(String text) {
		View root = dialog("InputDialog").getView();
		((EditText) root.findViewById(R.id.et_input)).setText(text);
		root.findViewById(R.id.tv_right).performClick();
		settle();
	}

	protected void confirm() {
		// Confirms through the right-hand button of the dialog tagged "DeleteDialog".
		dialog("DeleteDialog").getView().findViewById(R.id.tv_right).performClick();
		settle();
	}
}
