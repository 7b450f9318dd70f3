/*
 * Builds playable audio for the music tests. tracks() writes files on the device storage folder,
 * registers their length with ShadowMediaPlayer and turns each file into a MusicInfo through the
 * app's loader. The other helpers drive the shared MusicPlayer singleton (play, end) and read back
 * its list, current track and screens, settling after each action because the player and UI react
 * later. runService does the system's part by running the service from the app's last start
 * request.
 */
package com.lanreza.vmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicPlayerService;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Base of the music playback tests: audio files on storage and the player that plays them. */
public abstract class MusicTest extends AppTest {

	/** Track length the tests' playable files report. */
	protected static final int LENGTH = 10000;

	/** Writes Music/NAME.mp3 for each name; a name starting with "bad" gets no media info, so it can't be played. */
	protected List<MusicInfo> tracks(String... names) throws IOException {
		List<MusicInfo> infos = new ArrayList<MusicInfo>();
		for (String name : names) {
			// 1 KB of zeros; the playing length comes from the registered media info, not from the
			// file.
			File file = media("Music/" + name + ".mp3", 1024);
			if (!name.startsWith("bad")) {
				// Registered under the file's absolute path, so the player has to open that same
				// path to find the info.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
						new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
			}
			infos.add(LocalMusicLoader.getInstance(RuntimeEnvironment.getApplication())
					.createInfo(file, PlayerHelper.PlayingType.PlayingType_Sdcard));
		}
		return infos;
	}

	protected static MusicPlayer player() {
		return MusicPlayer.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Plays the list from the item at index start, in the given mode, as a song list does. */
	protected static boolean play(List<MusicInfo> list, int start, PlayerMode mode) {
		// The list is copied, so later changes to the caller's list do not reach the player.
		boolean ok = player().playList(new MusicPlayingList(new ArrayList<MusicInfo>(list), mode, list.get(start), 0));
		settle();
		return ok;
	}

	/** Lets the playing track run to its end (the shadow player's clock follows the main looper's). */
	protected static void end() {
		// Moving the clock LENGTH plus 100 ms goes past the track's end, so its completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 100));
		settle();
	}

	/** The names of the tracks of the playing list. */
	protected static List<String> names() {
		List<String> names = new ArrayList<String>();
		// getPlayList hands back plain objects, which are cast to MusicInfo here.
		for (Object item : player().getPlayList()) {
			names.add(((MusicInfo) item).getDisplayName());
		}
		return names;
	}

	/** The resource the image view shows. */
	protected static int icon(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The text of the text view with this id under the view. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The top fragment over the main screen (what the full player and the playing list open in). */
	protected Fragment top() {
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.rl_root);
	}

	/** Gives the track cover art, as the media store's album art would (the cover cache holds it under the track's id). */
	protected static void cover(MusicInfo track, long id) {
		track.setId(id);
		MusicThumbnailCache covers = MusicThumbnailCache.getInstance(RuntimeEnvironment.getApplication());
		// A blank 20x20 bitmap, stored under the id's text hashed by the cache's own hashKey.
		covers.bitmapCache.putBitmap(covers.hashKey(String.valueOf(id)), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
	}

	/** Runs the player service from the last start request the app sent, as the system would. */
	protected static MusicPlayerService runService() {
		Intent start = null;
		// Takes every queued start request and keeps the last one; start stays null if none were
		// sent.
		for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			start = sent;
		}
		return Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1).get();
	}

	/** The name of the track the player is on. */
	protected static String current() {
		MusicInfo info = (MusicInfo) player().getPlayInfo();
		// null when the player has no track.
		return info == null ? null : info.getDisplayName();
	}
}
