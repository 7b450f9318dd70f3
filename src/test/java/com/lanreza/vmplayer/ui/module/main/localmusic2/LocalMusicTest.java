/*
 * Tests the local music screen. Songs are written under SDCARD and given durations through
 * ShadowMediaPlayer. The app is then started and the music tile opened, and the test reads the
 * four pager pages: songs, artists, albums and folders. It covers how a saved scan list is merged
 * with what storage holds, live updates from the file watcher, tab counts and the Mine tile,
 * playback and shuffle, the sort menus, the song menu actions and the .nomedia setting. Further
 * tests call the merger, the name comparators and renameMedia directly to check their outcomes.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.api.common.MediaListMerger;
import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.manager.DataManager;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.comparator.NameComparator;
import com.lanreza.vmplayer.api.fileobserver.MediaFileWatcher;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.ui.module.main.localmusic.category.artist.ArtistListAdapter;
import com.lanreza.vmplayer.ui.module.main.localmusic3.SongListAdapter;
import com.lanreza.vmplayer.ui.module.main.localvideo.VideoListAdapter;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMusicTest extends AppTest {

	/**
	 * Set by openMusic or startApp; the helpers below dereference it, so they only work after one
	 * of those has run.
	 */
	private MainActivity activity;

	/** A device's storage is there before the app starts (the file watcher watches what exists). */
	@BeforeClass
	public static void storage() {
		new File(SDCARD).mkdirs();
	}

	/** Three songs of mine: one with an upper-case name, one in a .nomedia folder. */
	private void myFiles() throws Exception {
		// With the default setting, secret.mp3 in the .nomedia folder is left out. That gives 3
		// songs in 2 folders (Music and Other), which the count tests expect as "/3/1/1/2".
		playable(media("Music/b song.mp3", 100));
		playable(media("Music/ZEBRA.MP3", 100));
		playable(media("Other/apple.ogg", 100));
		media("Hidden/.nomedia", 0);
		playable(media("Hidden/secret.mp3", 100));
	}

	private static File playable(File file) {
		// Gives the shadow player a 60-second, instantly prepared entry for the path, so that
		// playing the file can succeed under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	private void openMusic() {
		activity = startApp();
		((GridView) activity.findViewById(R.id.gv_module)).performItemClick(null, 1, 1);
		settle();
	}

	private View musicView() {
		return activity.getSupportFragmentManager().findFragmentByTag("LocalMusic").getView();
	}

	private String text(int id) {
		return ((TextView) musicView().findViewById(id)).getText().toString();
	}

	private Fragment page(int i) {
		ViewPager pager = (ViewPager) musicView().findViewById(R.id.vp_module);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private ListView list(int page) {
		return (ListView) page(page).getView().findViewById(R.id.lv_local_music);
	}

	private List<String> songNames() {
		SongListAdapter adapter = (SongListAdapter) list(0).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getSong(i).getFileName());
		}
		return names;
	}

	private String counts() {
		// Each tab count text starts with "/", so four counts join into a string such as
		// "/3/1/1/2", in the order songs, artists, albums, folders.
		return text(R.id.tv_tab_song_count) + text(R.id.tv_tab_artist_count) + text(R.id.tv_tab_album_count)
				+ text(R.id.tv_tab_folder_count);
	}

	private MusicPlayer player() {
		return MusicPlayer.getInstance(activity);
	}

	private String playing() {
		return ((MusicInfo) player().getPlayInfo()).getFileName();
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	private String row(android.widget.AbsListView list, int i, int id) {
		// Asks the adapter for a fresh row with no recycled view, so the text is what the adapter
		// binds now, whether or not the row is laid out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean shown(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
	}

	/** Taps a row's option button and then the menu entry. */
	private void menu(ListView list, int row, int entry) {
		// The option button opens the fragment tagged LocalMusicSongMenu; the entry is a view id
		// inside that fragment's view.
		list.getAdapter().getView(row, null, list).findViewById(R.id.ib_option).performClick();
		settle();
		click(activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSongMenu").getView(), entry);
	}

	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private void rename(ListView list, int row, String name) {
		menu(list, row, R.id.ll_rename);
		((EditText) dialog().findViewById(R.id.et_input)).setText(name);
		// Going through click() makes settle run after confirming, so the rename and its toast
		// have finished before the caller checks them.
		click(dialog().findViewById(R.id.tv_right).getRootView(), R.id.tv_right);
	}

	@Test
	public void scanMergesSavedListWithStorageAndFlagsNewFiles() throws Exception {
		myFiles();
		MusicInfo saved = new MusicInfo();
		saved.setData(SDCARD + "Music/b song.mp3");
		saved.setFileName("b song.mp3");
		saved.setDisplayName("b song");
		MusicScanCache cache = new MusicScanCache();
		cache.setCacheList(new ArrayList(Collections.singletonList(saved)));
		SerializationUtils.saveObject(RuntimeEnvironment.getApplication(), "MusicScanCache.db", cache);
		// the app process was started before the test wrote its saved list: start the data anew, as the next start does
		for (Class<?> type : new Class<?>[] {DataManager.class, MusicDataManager.class}) {
			java.lang.reflect.Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		DataManager.getInstance(RuntimeEnvironment.getApplication()).startAll();
		activity = startApp();
		GridView tiles = (GridView) activity.findViewById(R.id.gv_module);
		// Before the tile is opened, the Mine tile shows "1", the size of the saved list.
		assertEquals("1", row(tiles, 1, R.id.tv_module_data_count));
		tiles.performItemClick(null, 1, 1);
		settle();
		// Names sort without regard to case: ZEBRA comes after "b song" even though "Z" sorts
		// before "b" by code point.
		assertEquals("[apple.ogg, b song.mp3, ZEBRA.MP3]", songNames().toString());
		SongListAdapter songs = (SongListAdapter) list(0).getAdapter();
		// Only b song came from the saved list, so it alone is not flagged as new.
		assertEquals("[true, false, true]", "[" + songs.getSong(0).isNewMedia() + ", " + songs.getSong(1).isNewMedia() + ", " + songs.getSong(2).isNewMedia() + "]");
		MusicScanCache stored = (MusicScanCache) SerializationUtils.loadObject(activity, "MusicScanCache.db");
		// The merged list of three songs was written back to MusicScanCache.db.
		assertEquals(3, stored.getCacheList().size());

		// the file watcher set aside, only the rescan can find a new file
		MediaFileWatcher.getInstance(activity).removeListener((MediaScanSubject) MusicDataManager.getInstance(activity).getSubject());
		media("Music/later.mp3", 100);
		musicView().findViewById(R.id.iv_refresh).performClick();
		// While the rescan runs, the progress bar replaces the refresh button, and settling swaps
		// them back.
		assertEquals(View.VISIBLE, musicView().findViewById(R.id.pb_loading).getVisibility());
		assertEquals(View.GONE, musicView().findViewById(R.id.iv_refresh).getVisibility());
		settle();
		assertTrue(songNames().contains("later.mp3"));
		assertEquals(View.GONE, musicView().findViewById(R.id.pb_loading).getVisibility());
		assertEquals(View.VISIBLE, musicView().findViewById(R.id.iv_refresh).getVisibility());

		// nor does the watcher report a rename: the list itself keeps the song, under its new name and with its new flag
		rename(list(0), 3, "Zulu");
		remember(new File(SDCARD + "Music/Zulu.MP3"));
		assertEquals("Song renamed", toast());
		assertEquals("[apple.ogg, b song.mp3, later.mp3, Zulu.MP3]", songNames().toString());
		// Renaming keeps the new flag that ZEBRA got from the first merge.
		assertTrue(((SongListAdapter) list(0).getAdapter()).getSong(3).isNewMedia());
	}

	@Test
	public void filesMadeMovedAndDeletedWhileRunningShowInTheList() throws Exception {
		myFiles();
		openMusic();
		// Each step waits for the watcher: the file is created, moved to another folder, then
		// deleted, and the list follows every step.
		File live = media("Music/live.mp3", 100);
		assertTrue(waitFor(() -> songNames().contains("live.mp3")));
		File moved = remember(new File(SDCARD + "Other/moved.mp3"));
		assertTrue(live.renameTo(moved));
		assertTrue(waitFor(() -> songNames().contains("moved.mp3") && !songNames().contains("live.mp3")));
		assertTrue(moved.delete());
		assertTrue(waitFor(() -> !songNames().contains("moved.mp3")));
		// The file in the .nomedia folder is created before last.mp3, so once last.mp3 shows up,
		// the hidden file has had its chance and must be absent.
		media("Hidden/also secret.mp3", 100);
		media("Music/last.mp3", 100);
		assertTrue(waitFor(() -> songNames().contains("last.mp3")));
		assertEquals("[apple.ogg, b song.mp3, last.mp3, ZEBRA.MP3]", songNames().toString());
	}

	@Test
	public void tabCountsAndMineTileFollowTheLibrary() throws Exception {
		myFiles();
		openMusic();
		assertEquals("/3/1/1/2", counts());
		click(musicView(), R.id.ll_tab_folder);
		// The folder tab is pager page 3.
		assertEquals(3, ((ViewPager) musicView().findViewById(R.id.vp_module)).getCurrentItem());
		media("New/fresh.mp3", 100);
		// fresh.mp3 lies in a new folder, so songs go from 3 to 4 and folders from 2 to 3, while
		// artists and albums stay at 1.
		assertTrue(waitFor(() -> "/4/1/1/3".equals(counts())));
		activity.onBackPressed();
		settle();
		GridView tiles = (GridView) activity.findViewById(R.id.gv_module);
		// The Mine tile shows the total with one new song, and the dot marks that something is
		// new.
		assertEquals("4, new 1", row(tiles, 1, R.id.tv_module_data_count));
		assertEquals(View.VISIBLE, tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.iv_dot_tips).getVisibility());
	}

	@Test
	public void songsTabPlaysFromTheTappedRowAndShuffles() throws Exception {
		myFiles();
		openMusic();
		ListView list = list(0);
		SongListAdapter adapter = (SongListAdapter) list.getAdapter();
		// Sections are the upper-cased first letters of the sorted names: apple, b song, ZEBRA.
		assertEquals("[A, B, Z]", Arrays.toString(adapter.getSections()));
		// Tapping row 1 (b song) queues the whole list of 3 in order, starts at the tapped song
		// and checks that row.
		list.performItemClick(null, 1, 1);
		settle();
		assertEquals(3, player().getPlayList().size());
		assertEquals("b song.mp3", playing());
		assertEquals(PlayerMode.ListSequence, player().getPlayerMode());
		assertTrue(player().isPlaying());
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals("Shuffle play all (3 songs)", text(R.id.tv_play_all));
		// Shuffle-all keeps all 3 songs but switches the mode to Random.
		click(musicView(), R.id.tv_play_all);
		assertEquals(PlayerMode.Random, player().getPlayerMode());
		assertEquals(3, player().getPlayList().size());
		assertTrue(player().isPlaying());
	}

	@Test
	public void groupTabsOpenTheGroupsSongs() throws Exception {
		myFiles();
		openMusic();
		// All three songs share one artist, so the single artist row counts 3.
		assertEquals("3 songs", row(list(1), 0, R.id.tv_singer_name));
		ListView folders = list(3);
		// Folders sort by name, so Music (b song and ZEBRA) comes before Other.
		assertEquals("Music", row(folders, 0, R.id.tv_music_name));
		folders.performItemClick(null, 0, 0);
		settle();
		View detail = activity.getSupportFragmentManager().findFragmentByTag("LocalMusicDetail").getView();
		assertEquals("Music", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
		ListView songs = (ListView) detail.findViewById(R.id.lv_local_music);
		assertEquals(2, songs.getAdapter().getCount());
		// Row 1 of Music is ZEBRA.MP3; the queue holds only the folder's 2 songs.
		songs.performItemClick(null, 1, 1);
		settle();
		assertEquals("ZEBRA.MP3", playing());
		assertEquals(2, player().getPlayList().size());
		assertEquals(PlayerMode.ListSequence, player().getPlayerMode());
		assertEquals(1, songs.getCheckedItemPosition());
		click(detail, R.id.iv_play_all);
		assertEquals(PlayerMode.Random, player().getPlayerMode());
		assertTrue(player().isPlaying());
	}

	@Test
	public void sortMenuReordersSongsAndGroups() throws Exception {
		myFiles();
		// Modification times make apple the oldest, ZEBRA the middle and b song the newest, so
		// option 1 gives the newest-first order asserted below.
		new File(SDCARD + "Other/apple.ogg").setLastModified(1000000000000L);
		new File(SDCARD + "Music/b song.mp3").setLastModified(1200000000000L);
		new File(SDCARD + "Music/ZEBRA.MP3").setLastModified(1100000000000L);
		openMusic();
		sortBy(1);
		assertEquals("[b song.mp3, ZEBRA.MP3, apple.ogg]", songNames().toString());
		media("Alpha/one.mp3", 100);
		assertTrue(waitFor(() -> songNames().size() == 4));
		// Option 2 puts one.mp3, the file added while the screen was open, first.
		sortBy(2);
		assertEquals("one.mp3", songNames().get(0));
		sortBy(0);
		assertEquals("[apple.ogg, b song.mp3, one.mp3, ZEBRA.MP3]", songNames().toString());
		click(musicView(), R.id.ll_tab_folder);
		assertEquals("Alpha", row(list(3), 0, R.id.tv_music_name));
		// On the folder tab the same menu orders folders: by name Alpha comes first, and option 1
		// puts Music first.
		sortBy(1);
		assertEquals("Music", row(list(3), 0, R.id.tv_music_name));
	}

	/**
	 * Opens the more-menu popup, finds it as the latest popup window the application shadow saw,
	 * and taps the option at that index.
	 */
	private void sortBy(int option) {
		musicView().findViewById(R.id.iv_more).performClick();
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.lv_option_list);
		options.performItemClick(null, option, option);
		settle();
	}

	@Test
	public void songMenuRenamesDeletesSetsRingtoneAndAddsToPlaylist() throws Exception {
		myFiles();
		openMusic();
		// Row 2 is ZEBRA.MP3; the rename box is filled with the name without its extension.
		menu(list(0), 2, R.id.ll_rename);
		assertEquals("ZEBRA", ((EditText) dialog().findViewById(R.id.et_input)).getText().toString());
		((EditText) dialog().findViewById(R.id.et_input)).setText("  ");
		click(dialog().findViewById(R.id.tv_right).getRootView(), R.id.tv_right);
		assertEquals("The name can't be empty", toast());
		assertFalse(shown("LocalMusicSongMenu"));
		// Renaming to the current name counts as an existing file.
		rename(list(0), 2, "ZEBRA");
		assertEquals("A file with this name already exists", toast());
		rename(list(0), 2, "Zulu");
		assertEquals("Song renamed", toast());
		assertTrue(new File(SDCARD + "Music/Zulu.MP3").exists());
		remember(new File(SDCARD + "Music/Zulu.MP3"));
		assertTrue(waitFor(() -> songNames().contains("Zulu.MP3") && !songNames().contains("ZEBRA.MP3")));
		assertFalse(shown("LocalMusicSongMenu"));

		// Row 0 is apple.ogg; deleting it removes the file from disk and from the list.
		menu(list(0), 0, R.id.ll_delete);
		click(dialog().findViewById(R.id.tv_right).getRootView(), R.id.tv_right);
		assertEquals("Song deleted", toast());
		assertFalse(new File(SDCARD + "Other/apple.ogg").exists());
		assertEquals("[b song.mp3, Zulu.MP3]", songNames().toString());
		assertFalse(shown("LocalMusicSongMenu"));

		// Registers the fake under the "media" authority, so the ringtone step's insert reaches
		// it; row 0 is now b song.
		OldMediaStore mediaStore = new OldMediaStore();
		ShadowContentResolver.registerProviderInternal("media", mediaStore);
		menu(list(0), 0, R.id.ll_set_to_ringtone);
		assertEquals("Set as ringtone", toast());
		assertEquals(SDCARD + "Music/b song.mp3", mediaStore.row.getAsString("_data"));
		assertTrue(mediaStore.row.getAsBoolean("is_ringtone"));
		// The default ringtone must point at the URI the insert returned, the audio URI with id 7
		// appended.
		assertEquals(mediaStore.uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		assertFalse(shown("LocalMusicSongMenu"));

		// Adding the same song to the first playlist twice: the second attempt is refused as a
		// duplicate.
		menu(list(0), 0, R.id.ll_add_to_playlist);
		ListView playlists = (ListView) activity.getSupportFragmentManager().findFragmentByTag("PlaylistChooser").getView().findViewById(R.id.lv_playlist);
		playlists.performItemClick(null, 0, 0);
		settle();
		assertEquals("Added to the playlist", toast());
		assertFalse(shown("LocalMusicSongMenu") || shown("PlaylistChooser"));
		menu(list(0), 0, R.id.ll_add_to_playlist);
		playlists = (ListView) activity.getSupportFragmentManager().findFragmentByTag("PlaylistChooser").getView().findViewById(R.id.lv_playlist);
		playlists.performItemClick(null, 0, 0);
		settle();
		assertEquals("The song is already in this playlist", toast());
	}

	@Test
	public void detailSongMenuRenamesAndDeletes() throws Exception {
		myFiles();
		openMusic();
		// Opens the Music folder, whose rows are b song and ZEBRA.MP3. Renaming row 1 to "Yak"
		// gives Yak.MP3, and deleting row 0 leaves one song while the detail stays open.
		list(3).performItemClick(null, 0, 0);
		settle();
		ListView songs = (ListView) activity.getSupportFragmentManager().findFragmentByTag("LocalMusicDetail").getView().findViewById(R.id.lv_local_music);
		rename(songs, 1, "");
		assertEquals("The name can't be empty", toast());
		rename(songs, 1, "Yak");
		assertEquals("Song renamed", toast());
		remember(new File(SDCARD + "Music/Yak.MP3"));
		assertEquals("Yak.MP3", ((MusicInfo) ((SongAdapter) songs.getAdapter()).getSong(1)).getFileName());
		menu(songs, 0, R.id.ll_delete);
		click(dialog().findViewById(R.id.tv_right).getRootView(), R.id.tv_right);
		assertEquals("Song deleted", toast());
		assertEquals(1, songs.getAdapter().getCount());
		assertFalse(shown("LocalMusicSongMenu"));
		assertTrue(shown("LocalMusicDetail"));
	}

	@Test
	public void emptyLibraryShowsTipsAndShuffleDoesNothing() throws Exception {
		openMusic();
		assertEquals("/0/0/0/0", counts());
		assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.ll_empty_tips).getVisibility());
		// With no songs, shuffle-all starts nothing and sets no current song.
		click(musicView(), R.id.tv_play_all);
		assertNull(player().getPlayInfo());
		assertFalse(player().isPlaying());
	}

	@Test
	public void noMediaFoldersAreListedOnlyWhenTheSettingIsOff() throws Exception {
		myFiles();
		media("VidMate/.nomedia", 0);
		media("VidMate/clip.mp3", 100);
		RunTime.SetBoolean("recognize_no_media", false);
		openMusic();
		assertTrue(songNames().containsAll(Arrays.asList("secret.mp3", "clip.mp3")));
		RunTime.SetBoolean("recognize_no_media", true);
		click(musicView(), R.id.iv_refresh);
		// a scan merges onto the earlier results: what it no longer finds stays; a new hidden file is not taken
		media("Hidden/new secret.mp3", 100);
		media("VidMate/new clip.mp3", 100);
		// The new file in VidMate is expected in the list even though that folder holds .nomedia,
		// while the new file in Hidden is not.
		assertTrue(waitFor(() -> songNames().contains("new clip.mp3")));
		assertFalse(songNames().contains("new secret.mp3"));
	}

	@Test
	public void mergeKeepsSavedItemsInOrderAndFlagsOnlyAddedOnes() {
		// Saved [a, b] and scanned [c, b2, null], keyed by path. The result is [a, b, c]: saved
		// items stay in order, b2 is dropped because it matches b's key, null is skipped, and c is
		// appended and flagged new because the last argument is true.
		MusicInfo a = song("/a.mp3"), b = song("/b.mp3"), b2 = song("/b.mp3"), c = song("/c.mp3");
		MediaListMerger.KeyExtractor key = item -> ((MusicInfo) item).getData();
		List merged = MediaListMerger.getInstance().mergeMediaLists(Arrays.asList(a, b), Arrays.asList(c, b2, null), key, true);
		assertEquals(Arrays.asList(a, b, c), merged);
		assertFalse(a.isNewMedia() || b.isNewMedia());
		assertTrue(c.isNewMedia());
		assertFalse(b2.isNewMedia());
		MusicInfo d = song("/d.mp3");
		// A null saved list yields just the scanned items, and with false nothing gets flagged.
		assertEquals(Arrays.asList(d), MediaListMerger.getInstance().mergeMediaLists(null, Arrays.asList(d), key, false));
		assertFalse(d.isNewMedia());
	}

	@Test
	public void nameOrderIsTheSameWhateverOrderTheListCameIn() {
		// Each comparator must give the same order whichever order the two items arrive in, when
		// one item has a display name (and, for songs, an artist) and the other has none.
		MusicInfo named = song("/b.mp3"), unnamed = song("/a.mp3");
		named.setDisplayName("b");
		named.setArtist("b");
		VideoInfo titled = new VideoInfo(), untitled = new VideoInfo();
		titled.setDisplayName("b");
		IndexListView list = new IndexListView(RuntimeEnvironment.getApplication());
		// the artist tab's order (a song with no artist) and a video folder's order (a video with no name)
		Comparator[] orders = { new NameComparator(true), new NameComparator(false),
				new ArtistListAdapter(RuntimeEnvironment.getApplication(), list, new DefaultMediaDataSorter()),
				new VideoListAdapter(RuntimeEnvironment.getApplication(), list, null) };
		for (Comparator order : orders) {
			// The video adapter is given the two videos and every other comparator the two songs.
			Object a = order instanceof VideoListAdapter ? titled : named, b = order instanceof VideoListAdapter ? untitled : unnamed;
			List one = new ArrayList(Arrays.asList(a, b)), other = new ArrayList(Arrays.asList(b, a));
			Collections.sort(one, order);
			Collections.sort(other, order);
			assertEquals(one, other);
		}
	}

	/** MediaStore as the app's platform (API 19) keeps it: it takes an audio row as the app writes it. */
	public static class OldMediaStore extends ContentProvider {
		/**
		 * Holds the values of the last insert and the URI returned for it.
		 */
		ContentValues row;
		Uri uri;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		/**
		 * Answers a MIME type only for the URI it handed out, taken from the inserted "mime_type"
		 * value.
		 */
		public String getType(Uri u) { return u.equals(uri) ? row.getAsString("mime_type") : null; }
		/**
		 * Keeps the values and returns the given URI with id 7 appended.
		 */
		public Uri insert(Uri u, ContentValues values) { row = values; return uri = ContentUris.withAppendedId(u, 7); }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Sets only the path; the merger test keys items on this value.
	 */
	private static MusicInfo song(String path) {
		MusicInfo info = new MusicInfo();
		info.setData(path);
		return info;
	}

	@Test
	public void renameGivesOneCodePerOutcome() throws Exception {
		myFiles();
		openMusic();
		LocalMusicScanCache store = (LocalMusicScanCache) MusicDataManager.getInstance(activity).getStore();
		SongListAdapter songs = (SongListAdapter) list(0).getAdapter();
		MusicInfo zebra = songs.getSong(2);
		assertEquals(4, store.renameMedia(zebra, ""));
		assertEquals(4, store.renameMedia(zebra, null));
		assertEquals(3, store.renameMedia(zebra, "ZEBRA"));
		assertEquals(2, store.renameMedia(null, "x"));
		assertEquals(2, store.renameMedia(song(SDCARD + "Music/gone.mp3"), "x"));
		// A rename that changes only the case counts as a success and renames the file on disk, so
		// ZEBRA.MP3 is gone and zebra.MP3 exists.
		assertEquals(1, store.renameMedia(zebra, "zebra"));
		remember(new File(SDCARD + "Music/zebra.MP3"));
		assertTrue(new File(SDCARD + "Music/zebra.MP3").exists());
		assertFalse(new File(SDCARD + "Music/ZEBRA.MP3").exists());
	}
}
