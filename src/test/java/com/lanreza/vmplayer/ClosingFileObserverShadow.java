/*
 * Replaces Robolectric's FileObserver shadow so that stopping a watch also closes its
 * WatchService, which it reaches through the private field by reflection. Before the close, every
 * thread named ShadowFileObserver gets a handler that drops the ClosedWatchServiceException the
 * close causes and passes any other error on to the default handler.
 */
package com.lanreza.vmplayer;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

import java.lang.reflect.Field;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.WatchService;

/**
 * Robolectric's FileObserver opens a java.nio WatchService (an inotify instance of this machine)
 * for every observer and never closes it; the app makes one observer per watched folder, so a
 * test run would use up the machine's inotify instances. This shadow closes it when the watch stops,
 * which ends the observer's watcher thread.
 */
@Implements(FileObserver.class)
public class ClosingFileObserverShadow extends ShadowFileObserver {

	@Implementation
	@Override
	protected void stopWatching() {
		// The base stop runs first, and the service is closed only after it.
		super.stopWatching();
		// The watcher threads wait in WatchService.take(), which throws once the service closes.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches every thread with this name, not just this observer's own thread.
			if (thread.getName().equals("ShadowFileObserver")) {
				thread.setUncaughtExceptionHandler((t, e) -> {
					if (!(e instanceof ClosedWatchServiceException)) {
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
					}
				});
			}
		}
		try {
			// The field name has to match Robolectric's. A missing field or a null value ends up
			// in the catch and fails the test.
			Field field = ShadowFileObserver.class.getDeclaredField("watchService");
			field.setAccessible(true);
			((WatchService) field.get(this)).close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
