/*
 * Tests the play-history screen. A fresh user plays two songs and two videos. The test then opens
 * the history screen from the third tile of the Mine grid and reads its two pages through that
 * screen's child fragment manager. The checks cover newest-first order, tapping to replay,
 * removing single entries, clearing a page and the count shown on the tile. The last test works on
 * the music history store alone and checks that it keeps one entry per file and reloads its saved
 * state.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.module.main.MineUiTest;
import com.lanreza.vmplayer.util.player.PlayerActivity;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryTest extends MineUiTest {

	/**
	 * Filled by playTwoSongsAndTwoVideos and sorted by display name, so index 0 is always "one" or
	 * "first", whatever order the scan returned them in.
	 */
	private List<MusicInfo> songs;
	private List<VideoInfo> videos;

	/** A new user plays song one, song two, then video first, video second. */
	private void playTwoSongsAndTwoVideos() throws Exception {
		song("one.mp3");
		song("two.mp3");
		media("Movies/first.mp4", 3000);
		media("Movies/second.mp4", 3000);
		startWithMedia(2, 2);
		songs = byName(songs());
		videos = byName(scanned(com.lanreza.vmplayer.api.data.video.HistoryRepository.getInstance(activity), 2));
		for (MusicInfo song : songs) {
			play(song);
			// The pause spaces the plays apart in time, so the newest-first order the tests assert
			// has no ties.
			sleep(5);
		}
		for (VideoInfo video : videos) {
			PlayerHelper.getInstance().playVideo(activity, video, PlayerHelper.PlayingType.PlayingType_Sdcard);
			sleep(5);
		}
		settle();
		// Drains every activity the video plays started, so a later getNextStartedActivity call
		// sees only the intent from the tap under test.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Sorts a copy by display name and leaves the input list unchanged; for example ["two", "one"]
	 * becomes ["one", "two"]. Every element must be a MediaInfo, or the cast throws.
	 */
	private static List byName(List media) {
		List sorted = new ArrayList(media);
		sorted.sort((a, b) -> ((com.lanreza.vmplayer.api.data.model.MediaInfo) a).getMediaDisplayName()
				.compareTo(((com.lanreza.vmplayer.api.data.model.MediaInfo) b).getMediaDisplayName()));
		return sorted;
	}

	private PlayHistoryFragment open() {
		// The history screen sits at grid position 2; the assert fails at once if another fragment
		// ends up on top.
		click(mine(R.id.gv_module), 2);
		assertTrue(top() instanceof PlayHistoryFragment);
		return (PlayHistoryFragment) top();
	}

	private HistoryListFragment page(int index) {
		// Page 0 is the video history and page 1 the music history, in the order the child
		// fragment manager holds them.
		return (HistoryListFragment) top().getChildFragmentManager().getFragments().get(index);
	}

	private ListView rows(int page) {
		return (ListView) page(page).getView().findViewById(R.id.lv_play_history);
	}

	private String names(int page) {
		ListView list = rows(page);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Video and music rows keep their name in different views, so the id follows the page.
			// The result joins names with commas, such as "second,first".
			int id = page == 0 ? R.id.tv_video_name : R.id.tv_music_name;
			names.append(i == 0 ? "" : ",").append(rowText(list, i, id));
		}
		return names.toString();
	}

	private String historyCount() {
		// Reads the count that the Mine tile at position 2 shows for the history.
		return rowText(mine(R.id.gv_module), 2, R.id.tv_module_data_count);
	}

	private ViewPager pager() {
		return (ViewPager) view(R.id.vp_module);
	}

	@Test
	public void tabsListNewestFirst() throws Exception {
		playTwoSongsAndTwoVideos();
		// Two songs plus two videos give "4".
		assertEquals("4", historyCount());
		open();
		assertEquals(0, pager().getCurrentItem());
		// "second" was played after "first", so it heads the list.
		assertEquals("second,first", names(0));
		View row = row(rows(0), 0);
		assertTrue(((TextView) row.findViewById(R.id.tv_video_date)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNotNull(((ImageView) row.findViewById(R.id.iv_video_img)).getDrawable());

		click(R.id.tv_tab_music);
		assertEquals(1, pager().getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) view(R.id.tv_tab_music)).getCurrentTextColor());
		assertEquals("two,one", names(1));
		assertNotNull(((ImageView) row(rows(1), 0).findViewById(R.id.iv_album_img)).getDrawable());
		// Moving the pager directly, rather than tapping a tab, must also move the white highlight
		// back to the video tab.
		pager().setCurrentItem(0);
		settle();
		assertEquals(Color.WHITE, ((TextView) view(R.id.tv_tab_video)).getCurrentTextColor());
	}

	@Test
	public void tapPlaysAgain() throws Exception {
		playTwoSongsAndTwoVideos();
		open();
		// Row 1 is the older video, "first", which is videos.get(0); the started player intent
		// must carry its path.
		click(rows(0), 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(videos.get(0).getData(), started.getData().getPath());

		click(R.id.tv_tab_music);
		// Row 1 of the music page is "one"; replaying it queues only that song and moves it to the
		// top, giving "one,two".
		click(rows(1), 1);
		MusicPlayer player = MusicPlayer.getInstance(activity);
		assertEquals(songs.get(0).getData(), ((MusicInfo) player.getPlayInfo()).getData());
		assertEquals(1, player.getPlayList().size());
		assertTrue(player.isPlaying());
		assertEquals("one,two", names(1));
	}

	@Test
	public void removeOneEntry() throws Exception {
		playTwoSongsAndTwoVideos();
		open();
		click(R.id.tv_tab_music);
		// Row 0 is "two", the newest song; removing it leaves "one" and lowers the tile count from
		// 4 to 3.
		row(rows(1), 0).findViewById(R.id.iv_remove_history).performClick();
		settle();
		assertEquals("one", names(1));
		assertEquals("3", historyCount());
		// Kept before leaving the screen so its listener can still be checked afterwards.
		HistoryListFragment video = page(0);
		// Row 1 of the video page is "first", which leaves "second".
		row(rows(0), 1).findViewById(R.id.iv_remove_history).performClick();
		settle();
		assertEquals("second", names(0));
		assertEquals("2", historyCount());

		// leaving the screen unhooks both pages from the history stores
		HistoryListFragment music = page(1);
		click(R.id.iv_back);
		assertFalse(MusicCacheManager.getInstance(activity).getSubject().removeObserver(music.dataListener));
		assertFalse(VideoCacheManager.getInstance(activity).getSubject().removeObserver(video.dataListener));
	}

	@Test
	public void clearEmptiesThePageShowing() throws Exception {
		playTwoSongsAndTwoVideos();
		open();
		click(R.id.tv_tab_music);
		// Clearing on the music tab empties only the music page; the video page keeps both entries
		// and the tile drops from 4 to 2.
		click(R.id.tv_clear);
		assertEquals(0, rows(1).getCount());
		assertEquals(View.VISIBLE, page(1).getView().findViewById(R.id.ll_empty_tips).getVisibility());
		assertEquals("second,first", names(0));
		assertEquals("2", historyCount());
	}

	@Test
	public void oneEntryPerFileNewestFirstAndKept() throws Exception {
		song("one.mp3");
		song("two.mp3");
		startWithMedia(2, 0);
		List<MusicInfo> songs = byName(songs());
		play(songs.get(0));
		sleep(5);
		play(songs.get(1));
		sleep(5);
		play(songs.get(0));
		PlayHistoryCache store = (PlayHistoryCache) MusicCacheManager.getInstance(activity).getStore();
		assertEquals("one,two", historyNames(store));

		// the next start loads MusicPlayHistory.db
		List before = store.getItems();
		MusicCacheManager.getInstance(activity).getLoader().start();
		waitFor(() -> store.getItems() != before);
		assertEquals("one,two", historyNames(store));
		// Clearing must reach the saved file as well: the next load brings back an empty store.
		store.clearItems();
		List cleared = store.getItems();
		MusicCacheManager.getInstance(activity).getLoader().start();
		waitFor(() -> store.getItems() != cleared);
		assertEquals(0, store.count());
	}

	/**
	 * Joins the display names in the store's own order, so the result shows the order the store
	 * keeps.
	 */
	private static String historyNames(PlayHistoryCache store) {
		StringBuilder names = new StringBuilder();
		for (Object item : store.getItems()) {
			names.append(names.length() == 0 ? "" : ",")
					.append(((MediaPlayHistory) item).getMediaInfo().getMediaDisplayName());
		}
		return names.toString();
	}
}
