/*
 * Starts a back-end server on port 8642 and opens the activity from the package's launch intent.
 * It waits for the sign-in request to reach the server, then draws the decor view into a bitmap
 * saved as target/screen.png and prints the text of each visible text view. The test passes when
 * the PNG is not empty, and the server is stopped in finally even if a step throws.
 */
package com.lanreza.vmplayer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * The README start command (mvn -B -q test -Dtest=StartApp): opens the app the way the launcher
 * does, beside the back-end stand-in, lets the start-up work settle, then writes the screen to
 * target/screen.png and prints the texts shown on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	/**
	 * A path relative to the working directory, so the file lands in the module's target folder.
	 */
	static final File SCREEN = new File("target/screen.png");

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer(8642);
		server.start();
		try {
			// Robolectric has made the manifest's application (PlayerApplication) already.
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The activity class comes from the launch intent rather than being named in the test.
			Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, launch).setup().get();
			// The check-in runs on a thread of its own: wait for its last request, the update check.
			waitFor(() -> !server.received("/signin").isEmpty());
			settle();

			View screen = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's size after setup; native graphics mode is what
			// makes draw give real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(SCREEN)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + SCREEN.getAbsolutePath());
			System.out.println("Texts on screen:");
			printTexts(screen);
			System.out.println("Back-end received: setup " + server.received("/setup").size()
					+ ", update check " + server.received("/signin").size());
			assertTrue(SCREEN.length() > 0);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Skips hidden views and views with no visible area, together with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Walks children in order, depth first, so texts print from top of the view tree down.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
