/*
 * Tests playlists reached from the Mine page: the list screen, creating, renaming and deleting
 * playlists, the detail screen that plays and edits one, importing songs, PlaylistSetStore's
 * return codes, and reloading stored playlists. Media is built with song(), the app is started
 * with startWithMedia, and the store is read through PlaylistRepository. The first load creates
 * "Default list", so playlist 0 is that list and new playlists follow it. Helpers settle after
 * each action before the next check reads the screen.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.manager.DataManager;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.module.main.MineUiTest;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PlaylistTest extends MineUiTest {

	/**
	 * The repository's store, cast to PlaylistSetStore, the type whose codes, counts and playlists
	 * the tests check directly.
	 */
	private PlaylistSetStore store() {
		return (PlaylistSetStore) PlaylistRepository.getInstance(activity).getStore();
	}

	private ListView list() {
		return (ListView) view(R.id.lv_playlist);
	}

	private ListView songList() {
		return (ListView) view(R.id.lv_music_list);
	}

	/**
	 * Calls the long-click listener directly with the row view, the position and the position
	 * again as id. It then settles so the menu it opens is on top.
	 */
	private void longPress(int position) {
		list().getOnItemLongClickListener().onItemLongClick(list(), row(list(), position), position, position);
		settle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String string(int id) {
		return activity.getString(id);
	}

	/** Opens the first playlist from its Mine tile. */
	private void openDefaultList() {
		// Cell 0 of the Mine grid is the first playlist, "Default list"; the grid's last cell is
		// the add tile.
		click(mine(R.id.gv_playlist), 0);
		assertTrue(top() instanceof PlaylistDetailFragment);
	}

	@Test
	public void listShowsRowsAndOpensDetail() {
		startWithMedia(0, 0);
		activity.findViewById(R.id.rl_playlist).performClick();
		settle();
		assertTrue(top() instanceof PlaylistFragment);
		// Opening the list from Mine's playlist row must not pop the name dialog; only the add
		// tile does that.
		assertNull(dialog("InputDialog"));
		// the first load made the default playlist
		assertEquals(1, list().getCount());
		assertEquals("Default list", rowText(list(), 0, R.id.tv_playlist_name));
		assertEquals("0 songs", rowText(list(), 0, R.id.tv_playlist_count));
		assertNotNull(((ImageView) row(list(), 0).findViewById(R.id.iv_playlist_img)).getDrawable());
		assertEquals(View.GONE, view(R.id.ll_empty_tips).getVisibility());

		click(list(), 0);
		assertTrue(top() instanceof PlaylistDetailFragment);
		assertEquals("Default list", text(R.id.tv_header));
		click(R.id.iv_back);
		// The row's option button also leads to the detail screen, as a row click does.
		row(list(), 0).findViewById(R.id.iv_option).performClick();
		settle();
		assertTrue(top() instanceof PlaylistDetailFragment);
	}

	@Test
	public void createFromTheAddTile() {
		startWithMedia(0, 0);
		AdapterView<?> grid = mine(R.id.gv_playlist);
		// The add tile is the grid's last cell. With only the default list the grid has two cells.
		click(grid, grid.getCount() - 1);
		assertTrue(top() instanceof PlaylistFragment);
		// the dialog pops at once; an empty name is refused
		type("");
		// The name dialog is up at once on this path, so type("") answers it directly. An empty
		// name toasts the fail tips and adds nothing, as the later count of 2 shows.
		assertEquals(string(R.string.fragment_play_list_add_dialog_fail_tips), toast());
		click(R.id.iv_add);
		type("Road");
		assertEquals(string(R.string.fragment_play_list_add_dialog_success_tips), toast());
		click(R.id.iv_add);
		// A second "Road" is refused with the exists toast, so the list ends with the default list
		// and one "Road".
		type("Road");
		assertEquals(string(R.string.fragment_play_list_add_dialog_exist_tips), toast());

		assertEquals(2, list().getCount());
		assertEquals("Road", rowText(list(), 1, R.id.tv_playlist_name));
		click(R.id.iv_back);
		// Back on Mine, the grid holds the two playlists plus the add tile, the new one after the
		// default list, and Mine's count reads 2.
		assertEquals(3, grid.getCount());
		assertEquals("Road", rowText(grid, 1, R.id.tv_playlist_name));
		assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.tv_playlist_count)).getText());
	}

	@Test
	public void renameAndDeleteThroughTheMenu() {
		startWithMedia(0, 0);
		activity.findViewById(R.id.rl_playlist).performClick();
		settle();
		longPress(0);
		assertTrue(top() instanceof PlaylistMenuFragment);
		// Rename prefills the input dialog with the playlist's current name.
		click(R.id.ll_rename);
		assertEquals("Default list", ((android.widget.EditText) dialog("InputDialog").getView()
				.findViewById(R.id.et_input)).getText().toString());
		type("Night");
		assertEquals(string(R.string.fragment_play_list_rename_dialog_success_tips), toast());
		// the menu is gone and no playlist was opened
		assertTrue(top() instanceof PlaylistFragment);
		assertEquals("Night", rowText(list(), 0, R.id.tv_playlist_name));

		longPress(0);
		click(R.id.ll_delete);
		// Delete asks for confirmation first, so the list stays on top until confirm().
		assertTrue(top() instanceof PlaylistFragment);
		confirm();
		assertEquals(string(R.string.fragment_play_list_delete_dialog_success_tips), toast());
		// Deleting the only playlist leaves the store empty, and the empty tips replace the hidden
		// list.
		assertEquals(0, store().count());
		assertEquals(View.VISIBLE, view(R.id.ll_empty_tips).getVisibility());
		assertEquals(View.GONE, list().getVisibility());
	}

	@Test
	public void detailPlaysTheListAndMarksTheSong() throws Exception {
		song("one.mp3");
		song("two.mp3");
		song("three.mp3");
		startWithMedia(3, 0);
		openDefaultList();
		MusicPlayer player = MusicPlayer.getInstance(activity);
		assertEquals("Default list", text(R.id.tv_header));
		// With the playlist empty, play-all plays nothing, so the player still has no current
		// song.
		assertEquals("Shuffle play all (0 songs)", text(R.id.tv_play_all));
		click(R.id.tv_play_all);
		assertNull(player.getPlayInfo());

		// All scanned songs are added to playlist 0 through the store itself. The detail screen's
		// label shows 3 once settled.
		store().addMusicList(store().getPlaylist(0), songs());
		settle();
		assertEquals("Shuffle play all (3 songs)", text(R.id.tv_play_all));
		List<MusicInfo> songs = store().getPlaylist(0).getPlaylist();
		click(songList(), 1);
		// Tapping row 1 plays that same MusicInfo object from the playlist. The whole three-song
		// playlist goes to the player, and row 1 gets the coloured play mark.
		assertSame(songs.get(1), player.getPlayInfo());
		assertEquals(3, player.getPlayList().size());
		assertTrue(player.isPlaying());
		assertEquals(Color.parseColor("#39B0F3"),
				((ColorDrawable) row(songList(), 1).findViewById(R.id.tv_play_mark).getBackground()).getColor());

		// Play-all shuffles, so the test only checks that the checked row follows whichever song
		// is now playing.
		click(R.id.tv_play_all);
		assertTrue(player.isPlaying());
		assertEquals(songs.indexOf(player.getPlayInfo()), songList().getCheckedItemPosition());
	}

	@Test
	public void removeASong() throws Exception {
		song("one.mp3");
		song("two.mp3");
		startWithMedia(2, 0);
		store().addMusicList(store().getPlaylist(0), songs());
		openDefaultList();
		// Row 0 is deleted next, so the song at index 1 is the one that must remain.
		MusicInfo kept = store().getPlaylist(0).getMusicInfo(1);
		row(songList(), 0).findViewById(R.id.ib_option).performClick();
		settle();
		assertTrue(top() instanceof PlaylistDetailMenu);
		click(R.id.ll_delete);
		confirm();
		assertEquals(string(R.string.fragment_play_list_music_delete_dialog_success_tips), toast());
		assertTrue(top() instanceof PlaylistDetailFragment);
		assertEquals(1, songList().getCount());
		assertEquals(Arrays.asList(kept), store().getPlaylist(0).getPlaylist());

		// the last song removed too: play-all on the emptied list plays nothing
		row(songList(), 0).findViewById(R.id.ib_option).performClick();
		settle();
		click(R.id.ll_delete);
		confirm();
		assertEquals(0, songList().getCount());
		click(R.id.tv_play_all);
		assertNull(MusicPlayer.getInstance(activity).getPlayInfo());
	}

	@Test
	public void importSongs() throws Exception {
		song("one.mp3");
		song("two.mp3");
		startWithMedia(2, 0);
		openDefaultList();
		// The import screen lists every scanned song. Its import button is disabled until at least
		// one song is ticked.
		click(R.id.tv_add_music);
		assertTrue(top() instanceof PlaylistImportMusicFragment);
		ListView rows = songList();
		assertEquals(2, rows.getCount());
		assertEquals("Import (0 songs)", text(R.id.tv_import_music));
		assertFalse(view(R.id.tv_import_music).isEnabled());
		click(rows, 0);
		// Each tick icon is identified by the resource id its drawable was created from.
		assertEquals(R.drawable.radio_tick_blue_checked, tick(rows, 0));
		assertEquals(R.drawable.radio_tick_blue_unchecked, tick(rows, 1));
		assertEquals("Import (1 songs)", text(R.id.tv_import_music));
		assertTrue(view(R.id.tv_import_music).isEnabled());

		// A song created after the screen opened appears only once refresh has rescanned. The
		// count is polled with waitFor until the rescan lands.
		song("three.mp3");
		click(R.id.iv_refresh);
		waitFor(() -> songList().getCount() == 3);
		assertEquals(3, rows.getCount());

		// Importing shows a progress dialog, which is dismissed by the time the detail screen
		// returns, then the success toast. The one ticked song gives one row.
		click(R.id.tv_import_music);
		waitFor(() -> top() instanceof PlaylistDetailFragment);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.fragment_playlist_import_music_import_success_tips), toast());
		assertEquals(1, songList().getCount());

		// the song already in the list is skipped
		click(R.id.iv_add);
		// All three are ticked, including the song already in the playlist. Only the other two are
		// added: 1 + 2 = 3 rows.
		for (int i = 0; i < 3; i++) {
			click(songList(), i);
		}
		click(R.id.tv_import_music);
		waitFor(() -> top() instanceof PlaylistDetailFragment);
		assertEquals(3, songList().getCount());
		assertEquals("Shuffle play all (3 songs)", text(R.id.tv_play_all));
	}

	/**
	 * Reads the resource id the row's tick drawable was created from, through Robolectric's
	 * drawable shadow.
	 */
	private static int tick(ListView rows, int position) {
		ImageView icon = (ImageView) row(rows, position).findViewById(R.id.iv_option);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void storeCodesAndDuplicates() throws Exception {
		song("one.mp3");
		song("two.mp3");
		startWithMedia(2, 0);
		PlaylistSetStore store = store();
		// The codes this test expects from createPlaylist and renamePlaylist are 1 for success, 2
		// for an empty name and 3 for a name in use. A refused rename, such as to "Default list"
		// or "", keeps the old name.
		assertEquals(2, store.createPlaylist(""));
		assertEquals(1, store.createPlaylist("A"));
		assertEquals(3, store.createPlaylist("A"));
		MusicPlaylist a = store.getPlaylist(1);
		assertEquals(3, store.renamePlaylist(a, "Default list"));
		assertEquals(2, store.renamePlaylist(a, ""));
		assertEquals("A", a.getName());
		assertEquals(1, store.renamePlaylist(a, "B"));
		assertEquals("B", a.getName());

		List songs = songs();
		MusicInfo one = (MusicInfo) songs.get(0);
		// addMusic returns 1 when it adds a song and 3 when the song is already there.
		// addMusicList returns 1 and adds only the song not yet present, giving 2 songs.
		assertEquals(1, store.addMusic(a, one));
		assertEquals(3, store.addMusic(a, one));
		assertEquals(1, store.addMusicList(a, songs));
		assertEquals(2, a.getPlaylistCount());
		// removeMusic and deletePlaylist return false for a song or playlist that is not there.
		// Deleting the default list leaves only "B".
		assertTrue(store.removeMusic(a, one));
		assertFalse(store.removeMusic(a, one));
		assertTrue(store.deletePlaylist(store.getPlaylist(0)));
		assertFalse(store.deletePlaylist(new MusicPlaylist("Nowhere")));
		assertEquals(1, store.count());
	}

	@Test
	public void playlistsKeptAcrossStartsWithoutMissingSongs() throws Exception {
		// The one.mp3 file is kept so it can be deleted later; only two.mp3 should survive the
		// reload.
		File gone = song("one.mp3");
		song("two.mp3");
		startWithMedia(2, 0);
		store().createPlaylist("Road");
		MusicPlaylist road = store().getPlaylist(1);
		store().addMusicList(road, songs());
		// the app is stopped (its file watcher too) when the file goes
		DataManager.getInstance(activity).stopAll();
		settle();
		assertTrue(gone.delete());

		// the next start loads MusicPlaylist.db
		PlaylistRepository.getInstance(activity).getLoader().start();
		// The reload replaces the playlist objects, so waiting until index 1 is no longer road
		// shows the load has finished.
		waitFor(() -> store().getPlaylist(1) != road);
		assertEquals(2, store().count());
		MusicPlaylist loaded = store().getPlaylist(1);
		assertEquals("Road", loaded.getName());
		// The deleted one.mp3 is dropped from the loaded playlist, leaving two.mp3 alone.
		assertEquals(1, loaded.getPlaylistCount());
		assertEquals(new File(loaded.getMusicInfo(0).getData()).getName(), "two.mp3");
	}
}
