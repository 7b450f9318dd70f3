/*
 * Checks that MainActivity plays audio opened from another app through a VIEW intent, both as the
 * launch intent and as a new intent while it runs. A file Uri names the file directly. A content
 * Uri is looked up through the provider registered under the "media" authority, whose query
 * returns a _data column with a file path. Either way, the opened track alone becomes the playing
 * list, it plays, and the full player screen is on top.
 */
package com.lanreza.vmplayer.ui.module.main;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanreza.vmplayer.MusicTest;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.ui.module.main.musicplayer.MusicPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class OpenAudioFileTest extends MusicTest {

	@Test
	public void anAudioFileOpenedFromAnotherAppPlaysInTheFullPlayer() throws Exception {
		tracks("one", "two");
		// The file Uri points at one.mp3 made by tracks(). Resolving it through the package
		// manager checks that MainActivity's intent filter accepts it.
		Intent open = view(Uri.fromFile(new File(SDCARD + "Music/one.mp3")));
		assertEquals(MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		// The intent is given at build time, so MainActivity reads it during its first start-up.
		controller = Robolectric.buildActivity(MainActivity.class, open).setup(); // at launch
		settle();
		// Only the opened track is listed, not "two", which is also on the device.
		assertEquals(Arrays.asList("one"), names());
		assertEquals(PlayerState.Play, player().getState());
		assertTrue(top() instanceof MusicPlayerFragment);

		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// pause, newIntent, resume is the order a running activity gets a new intent in. This
		// exercises the new-intent path rather than a fresh start.
		controller.pause().newIntent(view(Uri.parse("content://media/external/audio/media/2"))).resume(); // while running
		settle();
		assertEquals(Arrays.asList("two"), names());
		assertEquals("two", current());
		assertEquals(PlayerState.Play, player().getState());
		assertTrue(top() instanceof MusicPlayerFragment);
	}

	private static Intent view(Uri uri) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
	}

	/** Stands in for the media store: its audio row 2 is Music/two.mp3. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same single row whatever the Uri or projection, so the id in
			// the Uri is never checked.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { SDCARD + "Music/two.mp3" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Reports the same audio type for any Uri.
			return "audio/mpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
