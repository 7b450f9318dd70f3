/*
 * Tests the playing-list panel opened from the mini bar, with three tracks and the second one
 * playing. It covers the title count, the checked and highlighted row, tapping a row to play it,
 * removing a row, the mode button and clearing the list. Rows are read as the ListView's current
 * children through row().
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlayingListFragmentTest extends MusicTest {

	@Test
	public void thePlayingListShowsPlaysRemovesAndClears() throws Exception {
		MainActivity activity = startApp();
		play(tracks("one", "two", "three"), 1, PlayerMode.ListSequence);
		activity.findViewById(R.id.iv_list).performClick(); // from the mini bar
		settle();
		View panel = top().getView();
		ListView rows = (ListView) panel.findViewById(R.id.lv_music_playing_list);
		assertEquals(title(3), text(panel, R.id.tv_title));
		// Playback started at index 1, so row 1 is checked and only its name is drawn in the
		// highlight colour.
		assertEquals(1, rows.getCheckedItemPosition());
		assertEquals(Color.parseColor("#39b0f3"), ((TextView) row(rows, 1).findViewById(R.id.tv_music_name)).getCurrentTextColor());
		assertNotEquals(Color.parseColor("#39b0f3"), ((TextView) row(rows, 0).findViewById(R.id.tv_music_name)).getCurrentTextColor());

		// Position and id are both 2: "three" becomes current and the check moves to its row.
		rows.performItemClick(row(rows, 2), 2, 2);
		settle();
		assertEquals("three", current());
		assertEquals(2, rows.getCheckedItemPosition());

		// Removing row 0, above the playing track, shifts "three" from position 2 to 1 while it
		// keeps playing.
		row(rows, 0).findViewById(R.id.iv_remove_music).performClick();
		settle();
		assertEquals(title(2), text(panel, R.id.tv_title));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("three", current());
		assertEquals(1, rows.getCheckedItemPosition());
		assertEquals(PlayerState.Play, player().getState());

		panel.findViewById(R.id.iv_play_mode).performClick();
		settle();
		assertEquals(PlayerMode.SingleLoop, player().getPlayerMode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.music_playing_mode_single_loop),
				ShadowToast.getTextOfLatestToast());

		// Clearing stops playback, empties the player, closes the panel and brings back the mini
		// bar's tips text.
		panel.findViewById(R.id.tv_clear).performClick();
		settle();
		assertNotEquals(PlayerState.Play, player().getState());
		assertEquals(0, player().getCount());
		assertNull(top());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
	}

	/**
	 * Builds the expected title from two resource strings. For a count of 3 it gives "<title> (3
	 * <end>)".
	 */
	private static String title(int count) {
		return RuntimeEnvironment.getApplication().getString(R.string.fragment_music_playing_list_title) + " (" + count + " "
				+ RuntimeEnvironment.getApplication().getString(R.string.fragment_music_playing_list_title_end) + ")";
	}

	/**
	 * A ListView's children are only the laid-out rows, so the adapter position is offset by the
	 * first visible position. A row that is not laid out gives null.
	 */
	private static View row(ListView rows, int position) {
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}
}
