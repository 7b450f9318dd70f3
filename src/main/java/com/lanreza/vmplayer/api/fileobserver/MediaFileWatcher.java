/*
 * A singleton that owns one HandlerThread and fans storage events out to its listeners.
 * RecursiveFileObservers on the storage roots call dispatcher on their own threads. Dispatcher
 * posts each event to the watcher thread and pushes back a single flush runnable. Adding the first
 * listener and removing the last both post a start or stop to that same thread. So event delivery,
 * watching and flushing all run one after another on it, and startWatching and stopWatching check
 * the listener list again when they run.
 */
package com.lanreza.vmplayer.api.fileobserver;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanreza.vmplayer.api.common.StorageUtils;
import com.lanreza.vmplayer.api.data.scan.MediaScanSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the storage roots (StorageUtils) and hands every file event on to the registered
 * listeners, one at a time on its own thread. It watches while it has listeners. After a quiet
 * spell with no events, subjects queue their paths for the system media scanner.
 */
public class MediaFileWatcher {

    /**
     * Events that change folder contents plus the root itself moving or being deleted.
     * RecursiveFileObserver adds the extra bits it needs to follow new folders.
     */
    private static final int WATCH_MASK = FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM
            | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE
            | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF;

    /** Milliseconds without events before pending scans are flushed. */
    private static final long QUIET_DELAY = 3000L;

    private static MediaFileWatcher instance;

    private Context context;
    /**
     * Copy-on-write, so the watcher thread iterates a snapshot while other threads add or remove
     * listeners.
     */
    private final List listeners = new CopyOnWriteArrayList();
    /**
     * The root observers, only read or changed while holding this list's lock.
     */
    private final List observers = new ArrayList();
    /**
     * Bound to the watcher thread's Looper. Everything it runs happens on that one thread, in
     * posting order.
     */
    private final Handler handler;

    private final RecursiveFileObserver.Listener dispatcher = new RecursiveFileObserver.Listener() {
        @Override
        public void onFileEvent(final int event, final String path) {
            // onFileEvent arrives on FileObserver threads. Posting delivers events to the
            // listeners on one thread, in the order they came in.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Object listener : listeners) {
                        try {
                            ((RecursiveFileObserver.Listener) listener).onFileEvent(event, path);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // Debounce: each event pushes the flush back. Events at 0 s, 1 s and 2 s give a single
            // flush at 5 s.
            handler.removeCallbacks(flushRunnable);
            handler.postDelayed(flushRunnable, QUIET_DELAY);
        }
    };

    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            for (Object listener : listeners) {
                // Only listeners that are MediaScanSubjects have pending scans to flush.
                if (listener instanceof MediaScanSubject) {
                    try {
                        ((MediaScanSubject) listener).flushPendingScans();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The first context passed is kept; later ones are ignored.
     */
    public static synchronized MediaFileWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new MediaFileWatcher(context);
        }
        return instance;
    }

    private MediaFileWatcher(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("MediaFileWatcher");
        thread.start();
        // The thread is started in the constructor and is never quit.
        handler = new Handler(thread.getLooper());
    }

    /**
     * The first listener starts the watch. A listener already added is not added twice.
     */
    public synchronized boolean addListener(RecursiveFileObserver.Listener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }

        listeners.add(listener);
        // A size of 1 marks the change from no listeners to one listener.
        if (listeners.size() == 1) {
            // Posted rather than called, so it runs after any stop posted earlier.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startWatching();
                }
            });
        }
        return true;
    }

    /**
     * Removing the last listener stops the watch.
     */
    public synchronized boolean removeListener(RecursiveFileObserver.Listener listener) {
        if (!listeners.remove(listener)) {
            return false;
        }

        if (listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopWatching();
                }
            });
        }
        return true;
    }

    /**
     * Runs on the watcher thread. Does nothing while observers run or when no listener is left.
     */
    private void startWatching() {
        synchronized (observers) {
            // Checked again on the watcher thread: add, remove, add posts start, stop, start, and
            // each run acts on the listener list as it stands when it runs.
            if (!observers.isEmpty() || listeners.isEmpty()) {
                return;
            }

            for (Object root : getRoots()) {
                RecursiveFileObserver observer = new RecursiveFileObserver((String) root, WATCH_MASK, dispatcher);
                observer.startWatching();
                observers.add(observer);
            }
        }
    }

    private void stopWatching() {
        synchronized (observers) {
            // A listener added after the stop was posted keeps the observers running.
            if (!listeners.isEmpty()) {
                return;
            }

            for (Object observer : observers) {
                ((RecursiveFileObserver) observer).stopWatching();
            }
            observers.clear();
        }
        // A flush still waiting is dropped once watching stops.
        handler.removeCallbacks(flushRunnable);
    }

    /**
     * The internal and external storage roots that exist, as StorageUtils writes them (the paths
     * the scans list). A root inside the other one is left out, so no folder is watched twice.
     */
    private List getRoots() {
        List roots = new ArrayList();
        List canonicalRoots = new ArrayList();
        // Either root may be null or missing. Those are skipped.
        String[] candidates = {StorageUtils.getSdcard0Root(), StorageUtils.getExternalSdcardPath()};

        for (String candidate : candidates) {
            if (candidate == null) continue;
            try {
                File dir = new File(candidate);
                if (!dir.isDirectory()) continue;
                // Canonical paths are used for comparing; the absolute path is what gets watched.
                String canonical = dir.getCanonicalPath();

                boolean covered = false;
                // Walks backwards so that removing entry i does not skip the next one.
                for (int i = canonicalRoots.size() - 1; i >= 0; i--) {
                    String root = (String) canonicalRoots.get(i);
                    // Example: with "/a" kept, "/a/b" is covered and skipped. In the other order,
                    // "/a" removes "/a/b" and takes its place.
                    if (isInside(canonical, root)) {
                        covered = true;
                    } else if (isInside(root, canonical)) {
                        roots.remove(i);
                        canonicalRoots.remove(i);
                    }
                }
                if (!covered) {
                    roots.add(dir.getAbsolutePath());
                    canonicalRoots.add(canonical);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return roots;
    }

    private static boolean isInside(String path, String root) {
        // The separator stops "/a/bc" from counting as inside "/a/b".
        return path.equals(root) || path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    }
}
