/*
 * Drives the main screen's footer mini player in two tests. The first walks from the empty state
 * through a three-track list, play and pause, a page change, and the two screens the bar opens.
 * The second checks that a track that fails to play raises the error toast and that playback moves
 * on. Each user action is followed by settle() before the assertions that depend on it. page()
 * finds pager pages by the position stored in their view tag.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.ui.module.main.musicplayer.MusicPlayerFragment;
import com.lanreza.vmplayer.ui.module.main.playinglist.PlayingListFragment;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MiniPlayerFragmentTest extends MusicTest {

	@Test
	public void theBarShowsAndControlsThePlayingList() throws Exception {
		MainActivity activity = startApp();
		View bar = activity.findViewById(R.id.fl_footer);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_tips).getVisibility()); // nothing to play yet
		bar.findViewById(R.id.iv_list).performClick();
		settle();
		assertNull(top()); // the empty list does not open

		// Starting at index 0 in ListSequence mode makes "one" current. While it plays, the button
		// shows the pause image, the action a click would take.
		play(tracks("one", "two", "three"), 0, PlayerMode.ListSequence);
		ViewPager pager = (ViewPager) bar.findViewById(R.id.vp_music);
		assertEquals(View.GONE, bar.findViewById(R.id.tv_tips).getVisibility());
		// There is one pager page per track, so three tracks give a count of 3.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("one", text(page(pager, 0), R.id.tv_music_name));
		// These tracks get the default-artist string as their singer line.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_local_music_default_artist),
				text(page(pager, 0), R.id.tv_singer_name));
		assertEquals(R.drawable.music_mini_player_pause, icon(bar.findViewById(R.id.iv_play)));

		// The first click pauses and swaps the icon to the play image; the second resumes, so the
		// button toggles on the player's state.
		bar.findViewById(R.id.iv_play).performClick();
		settle();
		assertEquals(PlayerState.Pause, player().getState());
		assertEquals(R.drawable.music_mini_player_play, icon(bar.findViewById(R.id.iv_play)));
		bar.findViewById(R.id.iv_play).performClick();
		settle();
		assertEquals(PlayerState.Play, player().getState());

		// Moving the pager selects the track at that page and keeps the player in Play.
		pager.setCurrentItem(1); // a swipe to the next page
		settle();
		assertEquals("two", current());
		assertEquals(PlayerState.Play, player().getState());

		// A click on a page opens the full player. Popping it returns to the bar so the list
		// button can be tried next.
		page(pager, 1).performClick();
		settle();
		assertTrue(top() instanceof MusicPlayerFragment);
		// popBackStackImmediate runs at once, so the full player is gone before the list button is
		// clicked.
		activity.getSupportFragmentManager().popBackStackImmediate();
		bar.findViewById(R.id.iv_list).performClick();
		settle();
		assertTrue(top() instanceof PlayingListFragment);
	}

	@Test
	public void aFileThatFailsShowsTheErrorToast() throws Exception {
		startApp();
		// The first entry, "bad", cannot be played: the bar toasts the error tips and playback
		// moves on to "one".
		play(tracks("bad", "one"), 0, PlayerMode.ListSequence);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_music_mini_player_play_error_tips),
				ShadowToast.getTextOfLatestToast());
		assertEquals("one", current());
	}

	/**
	 * Returns the pager child whose tag equals the position boxed as an Integer. A page the pager
	 * has not created is not a child, so asking for it fails the test with an AssertionError
	 * instead of returning null.
	 */
	private static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}
}
