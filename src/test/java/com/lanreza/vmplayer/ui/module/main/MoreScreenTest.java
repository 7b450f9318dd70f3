/*
 * Tests the More screen and the settings and feedback screens it opens, against the backend test
 * server provided by BackendTest. Rows are tapped through view() by fragment tag. The checks cover
 * what each row changes: RunTime keys, started intents, toasts, and fragments shown or removed.
 * The no-media test shows files in a folder marked with .nomedia stay out of both stores after the
 * setting is switched off, and only appear after the settings screen closes and a rescan runs. The
 * feedback tests check the form's validation, the fields posted to the report path, and what the
 * form keeps after success or refusal.
 */
package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.scan.PathList;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.util.BackendTest;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreScreenTest extends BackendTest {

	private void openMore() {
		// The more button sits on MainActivity itself, reached through controller.get().
		tap(controller.get().findViewById(R.id.iv_more));
	}

	/**
	 * A screen counts as shown while the fragment manager still holds it under its tag, so closing
	 * must remove the fragment.
	 */
	private boolean shows(String tag) {
		return controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null;
	}

	@Test
	public void moreScreenShowsVersionAndItsRowsWork() {
		startApp();
		openMore();
		assertEquals("1.0", ((TextView) view("More", R.id.tv_app_version)).getText().toString());

		ToggleButton autoUpdate = (ToggleButton) view("More", R.id.tb_auto_update);
		// Auto update starts checked. Tapping its row, not the toggle itself, flips it and stores
		// "false" under the "@pau" key.
		assertTrue(autoUpdate.isChecked());
		tap(view("More", R.id.rl_auto_update));
		assertFalse(autoUpdate.isChecked());
		assertEquals("false", RunTime.Get("@pau"));

		tap(view("More", R.id.rl_rate_app));
		assertEquals("market://details?id=com.prinetor", nextStarted().getDataString());
		// checkActivities(true) makes Robolectric's startActivity throw when no activity resolves
		// the intent. The second tap therefore takes the error path and shows the toast.
		shadowOf((Application) controller.get().getApplicationContext()).checkActivities(true);
		tap(view("More", R.id.rl_rate_app));
		assertEquals("Could not open the app store", ShadowToast.getTextOfLatestToast());

		tap(view("More", R.id.rl_setting));
		assertTrue(shows("SettingApp"));
		tap(view("SettingApp", R.id.iv_back));
		assertFalse(shows("SettingApp"));
		tap(view("More", R.id.rl_feedback));
		tap(view("Feedback", R.id.btnBack));
		assertFalse(shows("Feedback"));
		tap(view("More", R.id.iv_back));
		assertFalse(shows("More"));
	}

	@Test
	public void turningOffNoMediaRescansMusicAndVideoWhenSettingsClose() throws Exception {
		// The .nomedia file hides the folder while the setting is on, so the song and clip are
		// missing from both stores at start.
		media("Hidden/.nomedia", 0);
		String song = media("Hidden/song.mp3", 2000).getPath();
		String clip = media("Hidden/clip.mp4", 2000).getPath();
		startApp();
		PathList music = (PathList) MusicDataManager.getInstance(controller.get()).getStore();
		PathList videos = (PathList) HistoryRepository.getInstance(controller.get()).getStore();

		openMore();
		tap(view("More", R.id.rl_setting));
		ToggleButton noMedia = (ToggleButton) view("SettingApp", R.id.tb_recognize_no_media);
		assertTrue(noMedia.isChecked());
		// Switching the toggle off updates RunTime at once but does not rescan, so both files are
		// still missing.
		tap(noMedia);
		assertEquals("false", RunTime.Get("recognize_no_media"));
		assertFalse(music.containsPath(song));
		assertFalse(videos.containsPath(clip));

		tap(view("SettingApp", R.id.iv_back));
		// Closing settings starts the rescan, which finishes later, so both stores are polled.
		assertTrue(waitFor(() -> music.containsPath(song) && videos.containsPath(clip)));
	}

	/**
	 * Collects every RadioButton under the view, depth-first in layout order. A RadioButton is not
	 * searched further since it is not a ViewGroup.
	 */
	private static List<RadioButton> typeButtons(View view) {
		List<RadioButton> list = new ArrayList<RadioButton>();
		if (view instanceof RadioButton) {
			list.add((RadioButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(typeButtons(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	@Test
	public void feedbackIsSentWithItsTypesAndTheFormClears() {
		startApp();
		openMore();
		tap(view("More", R.id.rl_feedback));
		ViewGroup rows = (ViewGroup) view("Feedback", R.id.layFb);
		// Three rows hold six type buttons, so types.get(0) and types.get(5) are the first and
		// last in layout order.
		assertEquals(3, rows.getChildCount());
		List<RadioButton> types = typeButtons(rows);
		assertEquals(6, types.size());
		EditText content = (EditText) view("Feedback", R.id.et_feedback_content);
		EditText contact = (EditText) view("Feedback", R.id.et_feedback_contact);

		// Content of only spaces is rejected with the same toast as empty content, and no report
		// is expected from it.
		content.setText("   ");
		tap(view("Feedback", R.id.btnFeedBackSubmit));
		assertEquals("Description should not be empty", ShadowToast.getTextOfLatestToast());

		tap(types.get(0));
		// Two types are chosen together. report_type joins their labels with ";" in button order.
		tap(types.get(5));
		content.setText("No sound from mp3 files");
		contact.setText("me@example.com");
		tap(view("Feedback", R.id.btnFeedBackSubmit));
		// receivedOn gives the form fields of each request to that path as a map. Exactly one
		// request is expected, so the blank attempt sent nothing.
		Map<String, String> report = receivedOn("/report").get(0);
		assertEquals("Player no sound;Others", report.get("report_type"));
		assertEquals("No sound from mp3 files", report.get("report_content"));
		assertEquals("me@example.com", report.get("report_contact"));
		assertEquals(1, server.received("/report").size());
		// The success toast follows the server's reply, so it is polled. Afterwards both fields
		// are empty and the selection is cleared, yet the buttons still react to taps.
		assertTrue(waitFor(() -> "Feedback done".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", content.getText().toString());
		assertEquals("", contact.getText().toString());
		assertFalse(types.get(0).isChecked());
		tap(types.get(0));
		assertTrue(types.get(0).isChecked());
	}

	@Test
	public void feedbackTheServerRefusesShowsTheFailureAndKeepsTheText() {
		// The refusal is set before start, so the first report fails. The request still arrives
		// with its content, the failure toast shows, the typed text is kept and the progress bar
		// ends up GONE.
		server.refuse("/report");
		startApp();
		openMore();
		tap(view("More", R.id.rl_feedback));
		EditText content = (EditText) view("Feedback", R.id.et_feedback_content);
		content.setText("Crashes on start");
		tap(view("Feedback", R.id.btnFeedBackSubmit));
		assertEquals("Crashes on start", receivedOn("/report").get(0).get("report_content"));
		assertTrue(waitFor(() -> "Feedback fail, Please try again!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Crashes on start", content.getText().toString());
		assertEquals(View.GONE, view("Feedback", R.id.loadingProgressBar).getVisibility());
	}
}
