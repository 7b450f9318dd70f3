/*
 * Each test gets a fresh BackendServer on port 8642 before it runs and has it stopped afterward.
 * CheckinManager.checked is reset before each test so the check-in runs again. Subclasses drive
 * the app with tap and view, then read what reached the server with receivedOn, which waits for a
 * form to arrive. shownDialog and nextStarted expose the dialog and activity the app opened.
 */
package com.lanreza.vmplayer.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanreza.vmplayer.AppTest;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base of the tests of the jobs that talk to the back-end: the stand-in server runs on the port the
 * app's server setting names, and each test is a first start of the app (its check-in not yet done).
 */
public abstract class BackendTest extends AppTest {

	protected BackendServer server;

	@Before
	public void startServer() throws IOException {
		server = new BackendServer(8642);
		server.start();
		// A static flag, reset so that an earlier test's check-in does not carry over.
		CheckinManager.checked = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The forms the server received on a path, once at least one has come (waits up to 10 s). */
	protected List<Map<String, String>> receivedOn(String path) {
		// If nothing arrives within the wait, the returned list is empty.
		waitFor(() -> !server.received(path).isEmpty());
		return server.received(path);
	}

	/** A view of the fragment pushed under the given tag ("More", "Feedback", ...). */
	protected View view(String fragmentTag, int id) {
		Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag(fragmentTag);
		// Assumes a fragment with that tag exists and has a view; otherwise this throws a
		// NullPointerException.
		return fragment.getView().findViewById(id);
	}

	/** Taps a view and lets the app settle. */
	protected static void tap(View view) {
		view.performClick();
		settle();
	}

	/** The app's message dialog (the update prompt) on top, when one is showing. */
	protected static Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first and returns only a showing dialog that contains btn_positive,
		// skipping any other dialogs.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(com.prinetor.R.id.btn_positive) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	protected android.content.Intent nextStarted() {
		// Each call takes the next intent off Robolectric's queue, so a second call returns the
		// one after it, or null.
		return shadowOf(controller.get()).getNextStartedActivity();
	}
}
