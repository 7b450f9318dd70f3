/*
 * Gives every test its own app start on a device storage folder. Storage is made before the class
 * and before each test, and tests write files through media() and remember(). stopApp stops the
 * app's data work, deletes those files and resets the app's static singleton fields by reflection.
 * settle and waitFor step the main looper and watch the AsyncTask pool, because the app's work
 * runs on both; tests call them after any action whose effects arrive later. restartProcess keeps
 * the files but makes the application build its singletons again.
 */
package com.lanreza.vmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.lanreza.vmplayer.api.data.manager.DataManager;
import com.lanreza.vmplayer.ui.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Base of the app's tests: each test is one start of the app process. The app's singletons are
 * cleared after each test (Robolectric creates the next test's application before its @Before),
 * media files go to the device storage paths the app walks (/storage/sdcard0/...), and what a
 * test made there is removed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String SDCARD = "/storage/sdcard0/";

	/**
	 * Files and folders to delete after the test. Missing parent folders are put at the front and
	 * files at the end, so deleting from the back removes files before the folders that hold them.
	 */
	private final List<File> made = new ArrayList<File>();

	protected ActivityController<MainActivity> controller;

	@Before
	public void makeStorage() {
		new File(SDCARD).mkdirs();
	}

	/** The storage is there before the app starts: its file watcher looks for it once, at start. */
	@BeforeClass
	public static void makeStorageFirst() {
		new File(SDCARD).mkdirs();
	}

	/** Ends this test's app process: the next test's application starts with fresh singletons. */
	@After
	public void stopApp() throws IOException {
		try {
			// Errors are swallowed so that a failing stop cannot keep the files from being deleted
			// or the singletons from being cleared.
			if (PlayerApplication.getInstance() != null) {
				DataManager.getInstance(PlayerApplication.getInstance()).stopAll();
			}
		} catch (Exception ignored) {
		}
		// Runs backwards over made; delete also goes into folders, so a folder's leftover contents
		// go with it.
		for (int i = made.size() - 1; i >= 0; i--) {
			delete(made.get(i));
		}
		clearSingletons();
	}

	/** Ends this app process and starts a new one on the same files (the application is created again). */
	protected void restartProcess() throws IOException {
		// The order is stop, clear, then onCreate, so that the application's onCreate runs with
		// the singleton fields empty.
		DataManager.getInstance(PlayerApplication.getInstance()).stopAll();
		clearSingletons();
		RuntimeEnvironment.getApplication().onCreate();
		settle();
	}

	/** Writes a file of the given size under /storage/sdcard0/ (folders made as needed). */
	protected File media(String path, int bytes) throws IOException {
		File file = new File(SDCARD + path);
		File dir = file.getParentFile();
		// Example: for Music/a.mp3 with no Music folder, that folder goes in at index 0 and the
		// file goes at the end; folders that already exist, such as the storage root, are not
		// added.
		while (dir != null && !dir.exists()) {
			made.add(0, dir);
			dir = dir.getParentFile();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Zero-filled content: only the file's size is set here.
		out.write(new byte[bytes]);
		out.close();
		made.add(file);
		return file;
	}

	/** Removes the given file or folder after the test too. */
	protected File remember(File file) {
		made.add(file);
		return file;
	}

	/** Starts MainActivity from the launcher and lets the start-up work settle. */
	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper until it and the AsyncTask pool have been quiet for a moment. */
	protected static void settle() {
		int quiet = 0;
		// Settled means five quiet rounds in a row, 20 ms apart. It stops after 500 rounds, about
		// ten seconds of sleeping, even if the app is still busy.
		for (int i = 0; i < 500 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// A finished task can post to the main looper, so the pool and the looper are both
			// checked in the same round.
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			sleep(20);
		}
	}

	/** Settles the app until the condition holds, for at most ten seconds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		// Up to 200 rounds, each a full settle plus 50 ms. The ten seconds counts only these
		// sleeps, and each settle adds its own time.
		for (int i = 0; i < 200; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so that callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, so the same method deletes both files and
		// folders.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Singletons made when their class loads: they get a new instance instead of null. */
	private static final List<String> EAGER = java.util.Arrays.asList("com.lanreza.vmplayer.util.AnalyticsTracker");

	private static Object newInstance(Class<?> type) throws Exception {
		java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/** Clears the static instance fields the app's singletons keep, as a new process would. */
	private void clearSingletons() throws IOException {
		// Reads the compiled app classes from target/classes under the working directory, so the
		// tests must run from the module folder.
		Path classes = Paths.get(System.getProperty("user.dir"), "target", "classes");
		ClassLoader loader = getClass().getClassLoader();
		try (Stream<Path> files = Files.walk(classes)) {
			// Names containing $ are nested classes and are skipped.
			files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$"))
					.forEach(p -> {
						String name = classes.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
						if (name.startsWith("com.prinetor")) {
							return;
						}
						try {
							// Loads the class without initializing it, and any error is ignored so
							// one bad class does not stop the walk.
							Class<?> type = Class.forName(name, false, loader);
							for (Field field : type.getDeclaredFields()) {
								int mod = field.getModifiers();
								// A field counts as a singleton when it is static, not final and
								// its type can hold this class, as with a static Foo field inside
								// Foo; a static Object field matches too.
								if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
										&& field.getType().isAssignableFrom(type)) {
									field.setAccessible(true);
									// Classes in EAGER get a new object from their no-argument
									// constructor instead of null.
									field.set(null, EAGER.contains(name) ? newInstance(type) : null);
								}
							}
						} catch (Throwable ignored) {
						}
					});
		}
	}
}
