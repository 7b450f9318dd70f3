/*
 * Tests the full-screen player opened from the mini bar, and the cover-art loading behind it. The
 * first test plays three tracks, opens the player by clicking the bar's pager, then works every
 * control in turn: play/pause, forward/backward with wrap-around, the timeline after three seconds
 * and after a drag, the three play modes, share, the playing list and close. The second test
 * serves one 300x300 PNG through the local ArtStore provider. It checks the width
 * MediaUtils.loadAlbumArt decodes to and that every file descriptor it opened was closed again.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.ui.module.main.playinglist.PlayingListFragment;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

public class MusicPlayerFragmentTest extends MusicTest {

	@Test
	public void theFullPlayerShowsAndControlsTheTrack() throws Exception {
		MainActivity activity = startApp();
		List<MusicInfo> list = tracks("one", "two", "three");
		// Only the first track is given cover art, so the blurred background shows for "one" and
		// is hidden for "two".
		cover(list.get(0), 7);
		play(list, 0, PlayerMode.ListSequence);
		activity.findViewById(R.id.vp_music).performClick(); // the mini bar opens the full player
		settle();
		View screen = top().getView();
		assertTrue(top() instanceof MusicPlayerFragment);
		assertEquals("one", text(screen, R.id.tv_music_name));
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.vp_album_img)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_blur_album_cover_bg).getVisibility()); // the blurred cover
		assertEquals(R.drawable.music_player_detail_pause, icon(screen.findViewById(R.id.iv_play)));

		click(screen, R.id.iv_play);
		assertEquals(PlayerState.Pause, player().getState());
		assertEquals(R.drawable.music_player_detail_play, icon(screen.findViewById(R.id.iv_play)));
		click(screen, R.id.iv_play);
		assertEquals(PlayerState.Play, player().getState());

		click(screen, R.id.iv_forward);
		assertEquals("two", current());
		assertEquals("two", text(screen, R.id.tv_music_name));
		assertEquals(View.GONE, screen.findViewById(R.id.iv_blur_album_cover_bg).getVisibility()); // no cover art
		// From "two", one step back gives "one" and a second gives "three": going backward past
		// the first track wraps to the last.
		click(screen, R.id.iv_backward);
		click(screen, R.id.iv_backward);
		assertEquals("three", current()); // wraps

		// Advancing the main looper by 3000 ms moves playback to three seconds. The labels then
		// read "00:03" against a total of "00:10".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		settle();
		assertEquals("00:03", text(screen, R.id.tv_timeline_current));
		assertEquals("00:10", text(screen, R.id.tv_timeline_total));
		SeekBar timeline = (SeekBar) screen.findViewById(R.id.sb_timeline);
		// The drag is replayed through the bar's own listener in the order a touch would give:
		// start tracking, set progress, stop tracking. The seek is checked only after the stop
		// callback and settle().
		SeekBar.OnSeekBarChangeListener drag = shadowOf(timeline).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(timeline);
		timeline.setProgress(7000);
		drag.onStopTrackingTouch(timeline);
		settle();
		// The check uses >= so that the position may already have moved past 7000 while settling.
		assertTrue(player().getPosition() >= 7000);

		// Starting from ListSequence, each click on the mode button moves to SingleLoop, then
		// Random, then back to ListSequence. Each click toasts the matching string, looked up by
		// resource name in the com.prinetor package.
		String[] modes = { "music_playing_mode_single_loop", "music_playing_mode_random", "music_playing_mode_sequence" };
		PlayerMode[] expected = { PlayerMode.SingleLoop, PlayerMode.Random, PlayerMode.ListSequence };
		for (int i = 0; i < 3; i++) {
			click(screen, R.id.iv_play_mode);
			assertEquals(expected[i], player().getPlayerMode());
			int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(modes[i], "string", "com.prinetor");
			assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
		}

		// Share opens a dialog whose layout has the shareWhatsapp view. It is dismissed so later
		// clicks reach the player screen again.
		click(screen, R.id.iv_share);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.shareWhatsapp));
		ShadowDialog.getLatestDialog().dismiss();

		click(screen, R.id.iv_playing_list);
		assertTrue(top() instanceof PlayingListFragment);
		activity.getSupportFragmentManager().popBackStackImmediate();
		// Close removes the full player, leaving no fragment on top.
		click(screen, R.id.iv_close);
		assertNull(top());
	}

	/** Cover art from the media store, by album and by song: decoded near the cover's size, its files closed again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverArtIsDecodedNearItsSizeAndItsFilesClosed() throws Exception {
		// A 300x300 PNG in the cache dir is the one file ArtStore hands out for every request,
		// album or song.
		File art = new File(RuntimeEnvironment.getApplication().getCacheDir(), "art.png");
		FileOutputStream out = new FileOutputStream(art);
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The provider is registered under the "media" authority, so the media store's album-art
		// requests reach ArtStore.openFile.
		ArtStore store = Robolectric.setupContentProvider(ArtStore.class, "media");
		// Both calls, one with 3 and one with -1 as the third argument, must decode the 300-pixel
		// art to a width of 150.
		assertEquals(150, MediaUtils.loadAlbumArt(RuntimeEnvironment.getApplication(), 7, 3, false, false).getWidth());
		assertEquals(150, MediaUtils.loadAlbumArt(RuntimeEnvironment.getApplication(), 7, -1, false, false).getWidth());
		settle();
		// Three opens over two loads mean at least one load opened the file twice. Every open must
		// be matched by a close, counted by the descriptor's close listener once settle() has run
		// the main-looper handler.
		assertEquals(3, store.opened);
		assertEquals(3, store.closed);
	}

	/** The media store as far as album art goes: the same picture for every song and album. */
	public static class ArtStore extends ContentProvider {
		/**
		 * Counters the test reads: opened rises on each openFile call, closed each time a
		 * descriptor's close listener fires.
		 */
		int opened, closed;
		public boolean onCreate() { return true; }
		/**
		 * Only openFile serves art; the other provider methods return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues values) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			opened++;
			try {
				// The handler and listener let the test see when the caller closes the descriptor.
				// An IOException is rethrown as FileNotFoundException, the checked exception
				// openFile declares.
				return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "art.png"), ParcelFileDescriptor.MODE_READ_ONLY, new Handler(Looper.getMainLooper()), e -> closed++);
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}
	}

	/**
	 * Clicks a view on the player screen, then settles so the effect is in place for the next
	 * assertion.
	 */
	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}
}
