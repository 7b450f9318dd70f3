/*
 * Static steps shared by the video tests. Each action settles the app through AppTest.settle
 * before returning what it opened, so callers can check the result at once.
 */
package com.lanreza.vmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinetor.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** Steps the video tests share: the Mine tiles, pager pages, rows, playable sources, surfaces. */
public final class VideoScreens {

	private VideoScreens() {
	}

	/** Makes the source a ten-minute video the media player can open. */
	public static String playable(String source) {
		// 600000 ms is ten minutes. The info is registered under this exact source string, so the
		// player must open the same string to find it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(600000, 0));
		return source;
	}

	/** Taps the Mine page's tile and returns the screen it opens. */
	public static Fragment openTile(FragmentActivity act, int tile, String tag) {
		AdapterView grid = (AdapterView) act.findViewById(R.id.gv_module);
		// Position and id are both the tile index, and the clicked view is the grid's child at
		// that index, so the tile must already be laid out.
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		AppTest.settle();
		return act.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The list on the screen's pager page. */
	public static ListView list(Fragment screen, int page, int listId) {
		return (ListView) screen.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_module + ":" + page).getView().findViewById(listId);
	}

	/** Taps the row and returns the activity it starts. */
	public static Intent tap(Activity act, ListView list, int position) {
		// No view is passed, so the list's item listener receives null for it.
		list.performItemClick(null, position, position);
		AppTest.settle();
		// null when the tap started no activity.
		return shadowOf(act).getNextStartedActivity();
	}

	/** The window makes the player's surface. */
	public static void showSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The callbacks are copied before the loop, so a callback that adds or removes callbacks
		// does not upset it.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		AppTest.settle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
