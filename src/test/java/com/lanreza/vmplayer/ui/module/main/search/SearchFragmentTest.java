/*
 * Checks the search screen reached from the main activity. Files are written with media(), and
 * because MediaStore holds nothing, opening the Video and Music modules makes the app scan them.
 * Typing into the field and settling runs the filter. Rows are then built straight from the list
 * adapter, and their highlight spans are inspected. Clicking a row starts an activity for a video
 * or plays a song through MusicPlayer; the second test covers the clear button, the empty-result
 * tips and back navigation.
 */
package com.lanreza.vmplayer.ui.module.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.AppTest;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SearchFragmentTest extends AppTest {

	private MainActivity activity;

	@Test
	public void keywordInAnotherCaseFindsHighlightsAndPlays() throws Exception {
		String song = media("Music/Love Song.mp3", 100).getAbsolutePath();
		// Gives Robolectric's media player a 60000 ms length for this path so it can prepare the
		// song that is clicked at the end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
		media("Movies/my love.mp4", 100);
		media("Music/other.mp3", 100);
		activity = startApp();
		// MediaStore is empty here: the Video and Music screens walk the files when opened.
		open(0);
		press(KeyEvent.KEYCODE_BACK);
		open(1);
		press(KeyEvent.KEYCODE_BACK);

		activity.findViewById(R.id.iv_search).performClick();
		settle();
		assertTrue(activity.currentFragment instanceof SearchFragment);
		type("LOVE");
		ListView list = (ListView) activity.findViewById(R.id.lv_search);
		// Upper-case LOVE matches "Love Song" and "my love" but not "other", so matching ignores
		// case and covers both audio and video.
		assertEquals(2, list.getAdapter().getCount());
		assertHighlighted(row(list, 0, R.id.tv_music_name), "Love Song", 0);
		// In "my love" the keyword starts at index 3, so the span must run from 3 to 7.
		assertHighlighted(row(list, 1, R.id.tv_video_name), "my love", 3);
		assertFalse(tips().isShown());

		// Position 1 is the video row, and clicking it starts an activity rather than playing in
		// place.
		list.performItemClick(null, 1, 1);
		settle();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertNotNull(player);
		// Position 0 is the song, and clicking it plays through MusicPlayer instead of starting an
		// activity.
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals(PlayerState.Play, MusicPlayer.getInstance(activity).getState());
	}

	@Test
	public void clearEmptyAndUnmatchedKeywordsAndBack() throws Exception {
		media("Music/Love Song.mp3", 100);
		activity = startApp();
		open(1); // Music
		activity.findViewById(R.id.iv_search).performClick(); // the music screen's search
		settle();
		assertTrue(activity.currentFragment instanceof SearchFragment);

		type("zzz");
		assertTrue(tips().isShown());
		assertEquals("Nothing found", tips().getText().toString());
		activity.findViewById(R.id.iv_clear).performClick();
		settle();
		assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
		assertFalse(activity.findViewById(R.id.iv_clear).isShown());
		assertTrue(tips().isShown()); // an empty keyword too

		press(KeyEvent.KEYCODE_BACK);
		// After back, the search fragment's view is gone, so the field can no longer be found in
		// the activity.
		assertNull(activity.findViewById(R.id.et_search));
	}

	/**
	 * module is the grid position, passed as both position and id. Per this test's comments, 0 is
	 * Video and 1 is Music.
	 */
	private void open(int module) {
		((GridView) activity.findViewById(R.id.gv_module)).performItemClick(null, module, module);
		settle();
	}

	private void press(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	private TextView tips() {
		// Reads from currentFragment, so it is only valid while the search fragment is on top.
		return (TextView) activity.currentFragment.getView().findViewById(R.id.tv_tips);
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.et_search)).setText(text);
		settle();
	}

	private static TextView row(ListView list, int position, int id) {
		// Builds a fresh row with no convertView, so it works even before the ListView has laid
		// out its children.
		View row = list.getAdapter().getView(position, null, list);
		return (TextView) row.findViewById(id);
	}

	/**
	 * Expects exactly one foreground color span in the app's highlight color. The span starts at
	 * start and is four characters long, the length of LOVE.
	 */
	private void assertHighlighted(TextView view, String text, int start) {
		assertEquals(text, view.getText().toString());
		Spanned spanned = (Spanned) view.getText();
		ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(start, spanned.getSpanStart(spans[0]));
		assertEquals(start + 4, spanned.getSpanEnd(spans[0]));
		assertEquals(activity.getResources().getColor(R.color.search_highlight_text_color), spans[0].getForegroundColor());
	}
}
