/*
 * Follows a whole folder tree with one FolderObserver per folder, kept in a map keyed by folder
 * path. The object's own FileObserver is never started, because startWatching is overridden. Its
 * onEvent gets calls only from the folder observers, with full paths. That onEvent keeps the map
 * in step with the tree, watching folders that appear and dropping ones that go, before it passes
 * masked events to the listener.
 */
package com.lanreza.vmplayer.api.fileobserver;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Watches a folder and every folder below it, one FileObserver per folder. Folders created or
 * moved in later are watched too. Each event goes to the listener as (event & ALL_EVENTS) with
 * the full path of the file it concerns.
 */
public class RecursiveFileObserver extends FileObserver {

    /**
     * Receives the events of a RecursiveFileObserver: a FileObserver event code and a full path.
     */
    public interface Listener {
        void onFileEvent(int event, String path);
    }

    private final String rootPath;
    private final int mask;
    private final Listener listener;
    /** Folder path -> its observer; guarded by itself. */
    private final Map observers = new HashMap();

    public RecursiveFileObserver(String path, int mask, Listener listener) {
        // The super observer gets the root but is never started; watching happens only through the
        // per-folder observers.
        super(path, mask);
        // Trimmed so that map keys match the paths FolderObserver builds as dirPath + separator +
        // name.
        this.rootPath = trimSeparator(path);
        this.mask = mask;
        this.listener = listener;
    }

    /**
     * Walks the tree from the root and starts one observer per folder.
     */
    @Override
    public void startWatching() {
        watchTree(rootPath, false);
    }

    @Override
    public void stopWatching() {
        synchronized (observers) {
            for (Object observer : observers.values()) {
                ((FileObserver) observer).stopWatching();
            }
            observers.clear();
        }
    }

    /**
     * Called by the per-folder observers with the full path. A folder that appears is watched
     * with everything below it, and the files already in it are reported as created (they may
     * have come before its observer); a watched folder that goes away loses its observer. Only
     * events in the mask reach the listener.
     */
    @Override
    public void onEvent(int event, String path) {
        // Strips flag bits above the event codes, so the equality tests below work.
        event &= ALL_EVENTS;
        if (path == null) return;

        // A new folder may already hold files, so watchTree walks it and reports what it finds.
        if ((event == CREATE || event == MOVED_TO) && new File(path).isDirectory()) {
            watchTree(path, true);
        } else if (event == DELETE_SELF || event == MOVE_SELF || event == MOVED_FROM || event == DELETE) {
            // For a plain file there is no map entry and unwatch does nothing.
            unwatch(path);
        }

        // The folder observers also get bookkeeping events outside the caller's mask. Those update
        // the map but are not passed on.
        if (listener != null && (event & mask) != 0) {
            listener.onFileEvent(event, path);
        }
    }

    private void watchTree(String path, boolean reportFiles) {
        // An explicit stack instead of recursion, so deep trees do not grow the call stack.
        Stack stack = new Stack();
        stack.push(trimSeparator(path));

        while (!stack.isEmpty()) {
            String dirPath = (String) stack.pop();
            File dir = new File(dirPath);
            // Folders that are unreadable or already gone are neither watched nor walked.
            if (!dir.isDirectory() || !dir.canRead()) continue;

            synchronized (observers) {
                // The check stops a folder from getting two observers when a walk and a folder
                // event reach it at the same time.
                if (!observers.containsKey(dirPath)) {
                    try {
                        // Adds the events needed to follow new, moved and removed folders,
                        // whatever the caller's mask holds.
                        FileObserver observer = new FolderObserver(dirPath, mask | CREATE | MOVED_TO | DELETE_SELF | MOVE_SELF);
                        observer.startWatching();
                        observers.put(dirPath, observer);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File child : children) {
                // Symbolic links are not walked into, so a link back up the tree cannot loop the
                // walk.
                if (child.isDirectory() && !isSymlink(child)) {
                    stack.push(child.getAbsolutePath());
                } else if (reportFiles && listener != null && (mask & CREATE) != 0) {
                    // Reported on the thread that called watchTree, and only when the caller's
                    // mask includes CREATE.
                    listener.onFileEvent(CREATE, child.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Stops the observers of the folder and of every folder below it.
     */
    private void unwatch(String path) {
        // The separator stops "/a/bc" being dropped when "/a/b" goes.
        String prefix = path + File.separator;
        synchronized (observers) {
            // Keys are collected first and removed afterwards, so the map is not changed while its
            // key set is being walked.
            List gone = new ArrayList();
            for (Object key : observers.keySet()) {
                String dirPath = (String) key;
                if (dirPath.equals(path) || dirPath.startsWith(prefix)) {
                    gone.add(dirPath);
                }
            }
            for (Object dirPath : gone) {
                ((FileObserver) observers.remove(dirPath)).stopWatching();
            }
        }
    }

    private static boolean isSymlink(File file) {
        try {
            File canonicalParent = file.getParentFile().getCanonicalFile();
            File canonical = new File(canonicalParent, file.getName());
            // Only the last path segment can still be a link after the parent is resolved. A
            // canonical form that differs from the absolute one means it is a link.
            return !canonical.getCanonicalFile().equals(canonical.getAbsoluteFile());
        } catch (Exception ex) {
            // Any failure, such as a null parent, counts as a link, so that entry is not walked
            // into.
            return true;
        }
    }

    private static String trimSeparator(String path) {
        // The length check keeps "/" as it is.
        if (path != null && path.length() > 1 && path.endsWith(File.separator)) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Observer of one folder; hands its events on with the full path. Events about the folder
     * itself (a null name) carry the folder's path.
     */
    private class FolderObserver extends FileObserver {
        private final String dirPath;

        FolderObserver(String dirPath, int mask) {
            super(dirPath, mask);
            this.dirPath = dirPath;
        }

        @Override
        public void onEvent(int event, String name) {
            int code = event & ALL_EVENTS;
            // Flag-only events with no event code are dropped.
            if (code == 0) return;
            // A null name marks an event about the watched folder itself, such as DELETE_SELF.
            String fullPath = name == null ? dirPath : dirPath + File.separator + name;
            RecursiveFileObserver.this.onEvent(code, fullPath);
        }
    }
}
