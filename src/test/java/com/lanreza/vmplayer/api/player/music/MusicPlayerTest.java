/*
 * Exercises the music player through track lists built by the shared test base. It covers moving
 * along a list in each play mode, dropping files that fail, and removing rows while one plays. It
 * also covers clearing a new-media flag, keeping a paused position, and restoring the saved
 * playing list at a later start. Each test starts the app, hands a list and a start index to
 * play(), then drives the player. current() and names() read the playing track and the rows left
 * in the list. settle() follows each direct player call so the assertions see the player after it
 * has acted.
 */
package com.lanreza.vmplayer.api.player.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryStore;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListStore;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicPlayerTest extends MusicTest {

	@Test
	public void playsAListSkippingAFileThatFailsAndRecordsEachPlay() throws Exception {
		List<MusicInfo> list = tracks("one", "bad", "three");
		startApp();
		assertTrue(play(list, 0, PlayerMode.ListSequence));
		assertEquals("one", current());
		assertEquals(PlayerState.Play, player().getState());

		end(); // "bad" can't be played: it leaves the list and "three" plays
		assertEquals("three", current());
		assertEquals(Arrays.asList("one", "three"), names());
		end(); // ListSequence wraps
		assertEquals("one", current());
		assertEquals(PlayerState.Play, player().getState());

		// Three plays happened: "one", "three", then "one" again after the wrap. Yet two history
		// entries are expected, and the failed "bad" never appears.
		List<String> played = new ArrayList<String>();
		for (Object item : ((MusicHistoryStore) MusicCacheManager.getInstance(RuntimeEnvironment.getApplication()).getStore()).getItems()) {
			played.add(((MusicInfo) ((MediaPlayHistory) item).getMediaInfo()).getDisplayName());
		}
		assertEquals(2, played.size());
		assertTrue(played.containsAll(Arrays.asList("one", "three")));

		// A new list replaces the old one. Index 1 selects "five", so the start index counts from
		// zero.
		play(tracks("four", "five"), 1, PlayerMode.ListSequence); // another list, from its second track
		assertEquals("five", current());
		assertEquals(PlayerState.Play, player().getState());
	}

	@Test
	public void theSavedPlayingListIsRestoredAtTheNextStart() throws Exception {
		List<MusicInfo> list = tracks("one", "two", "three");
		startApp();
		play(list, 1, PlayerMode.SingleLoop);
		// The second start must find the same three tracks, "two" as current and SingleLoop as
		// mode. The player must be in Stop, not playing.
		player().release(); // the app exits (MainActivity releases the player)
		controller.pause().stop().destroy();
		restartProcess();

		startApp();
		// The count is polled because the restore is not expected to be done when startApp()
		// returns.
		assertTrue(waitFor(() -> player().getCount() == 3));
		assertEquals("two", current());
		assertEquals(PlayerMode.SingleLoop, player().getPlayerMode());
		assertEquals(PlayerState.Stop, player().getState());
	}

	@Test
	public void playModesPickTheNextTrack() throws Exception {
		List<MusicInfo> list = tracks("one", "two", "three");
		startApp();
		// Starting at index 2, the last track, in ListSequence: next wraps to index 0, then
		// previous from 0 wraps back to 2.
		play(list, 2, PlayerMode.ListSequence);
		player().playNextInList();
		settle();
		assertEquals("one", current()); // wraps forward
		player().playPreviousInList();
		settle();
		assertEquals("three", current()); // wraps back

		// In SingleLoop a natural end replays the same track, but an explicit playSibling() still
		// advances: "three" wraps to "one".
		player().setPlayerMode(PlayerMode.SingleLoop);
		end();
		assertEquals("three", current()); // repeats at the end of the track
		player().playSibling();
		settle();
		assertEquals("one", current()); // "next" still moves

		// In ListLoop, playSibling goes from "one" to "two", previous goes back to "one", and a
		// natural end moves on to "two" again.
		player().setPlayerMode(PlayerMode.ListLoop);
		player().playSibling();
		settle();
		assertEquals("two", current());
		player().playPreviousInList();
		settle();
		assertEquals("one", current());
		end();
		assertEquals("two", current());

		// Random order can't be predicted, so each of the five ends only checks that some track
		// from the list is playing.
		player().setPlayerMode(PlayerMode.Random);
		for (int i = 0; i < 5; i++) {
			end();
			assertEquals(PlayerState.Play, player().getState());
			assertTrue(names().contains(current()));
		}
	}

	@Test
	public void removingTracksKeepsTheRightOnePlaying() throws Exception {
		List<MusicInfo> list = tracks("one", "two", "three");
		startApp();
		// Removing the playing row at index 1 makes "three", which slides into index 1 of ["one",
		// "three"], play in its place.
		play(list, 1, PlayerMode.SingleLoop);
		player().removePlayInfoAt(1); // the playing one, in SingleLoop
		settle();
		assertEquals(Arrays.asList("one", "three"), names());
		assertEquals("three", current());
		assertEquals(PlayerState.Play, player().getState());

		// Removing a row before the playing one shifts the current index from 1 down to 0 without
		// changing the track.
		player().removePlayInfoAt(0); // a row before the playing one
		settle();
		assertEquals("three", current());
		assertEquals(0, player().getCurrentIndex());
		assertEquals(PlayerState.Play, player().getState());

		// Removing the only remaining row empties the list. The state then only has to be anything
		// but Play.
		player().removePlayInfoAt(0); // the last one
		settle();
		assertEquals(0, player().getCount());
		assertNotEquals(PlayerState.Play, player().getState());
	}

	@Test
	public void failingFilesAreSkippedUntilNoneIsLeft() throws Exception {
		List<MusicInfo> list = tracks("one", "bad1", "bad2");
		startApp();
		// Starting at "bad1" (index 1), it and "bad2" are dropped in turn. ListSequence then wraps
		// to "one", the only playable track.
		play(list, 1, PlayerMode.ListSequence);
		assertEquals("one", current()); // both bad ones dropped, wrapped to the start
		assertEquals(Arrays.asList("one"), names());

		// When every file fails, the list empties and the player stops, in Random mode too.
		play(tracks("bad3", "bad4"), 0, PlayerMode.Random);
		assertEquals(0, player().getCount());
		assertEquals(PlayerState.Stop, player().getState());
	}

	@Test
	public void playingANewFileClearsItsNewFlag() throws Exception {
		tracks("fresh"); // before the start: no watcher event and media scan for it can rebuild the list
		startApp();
		MusicScanner library = (MusicScanner) MusicDataManager.getInstance(RuntimeEnvironment.getApplication()).getStore();
		library.addByPath(SDCARD + "Music/fresh.mp3"); // as the file watcher does for a new file
		MusicInfo fresh = null;
		for (Object item : library.getItems()) {
			if (((MusicInfo) item).getDisplayName().equals("fresh")) {
				fresh = (MusicInfo) item;
			}
		}
		// fresh is the library's own object from getItems(), so the flag cleared on it is also
		// what hasNewMedia() reports.
		assertTrue(fresh.isNewMedia());
		play(Arrays.asList(fresh), 0, PlayerMode.ListSequence);
		assertEquals(PlayerState.Play, player().getState());
		assertFalse(fresh.isNewMedia());
		assertFalse(library.hasNewMedia());
	}

	@Test
	public void aPausedTrackKeepsItsPositionAndItIsSavedOnRelease() throws Exception {
		startApp();
		play(tracks("one"), 0, PlayerMode.ListSequence);
		// Advancing the main looper clock by 3000 ms lets the shadow media player run for three
		// seconds. The 100 ms delta below absorbs setup time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		player().pause();
		settle();
		assertEquals(3000, player().getPosition(), 100);
		// LENGTH is the duration the test base gives each track.
		assertEquals(LENGTH, player().getDuration());
		// release() must write the position into the saved playing list. Reading its play msec
		// back from the repository store shows the same three seconds.
		player().release();
		assertEquals(3000, ((MusicPlayingListStore) MusicPlayingListRepository.getInstance(RuntimeEnvironment.getApplication())
				.getStore()).getPlayingList().getPlayMsec(), 100);
	}

}
