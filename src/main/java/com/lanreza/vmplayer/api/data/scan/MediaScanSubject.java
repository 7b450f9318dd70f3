/*
 * Subject that keeps a hub's path store in step with file events and with the Android media
 * scanner. Each file event for a supported path adds the file to the store or removes it, saves
 * the store, and queues audio paths. flushPendingScans later hands the queued paths to
 * MediaScannerConnection, and each completed scan starts the hub's loader if it is idle. The hub's
 * store must be a PathList, because both path handlers cast it.
 */
package com.lanreza.vmplayer.api.data.scan;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.FileObserver;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataSubject;
import com.lanreza.vmplayer.api.fileobserver.RecursiveFileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaScanSubject extends DataSubject 
		implements
		MediaScannerConnection.MediaScannerConnectionClient,
		RecursiveFileObserver.Listener {
	private final String tag = "MediaDataSubject";
	
    private boolean pending = false;

    /**
     * The two lists run in parallel: index i of each describes one queued scan, and the mime type
     * is null for every path queued by a file event.
     */
    private List pendingPaths = new ArrayList();
    private List pendingMimeTypes = new ArrayList();
	
	protected MediaScanSubject(DataHub host){
		super(host);
	}
	
	// ----- RecursiveFileObserver.Listener Implementation ----- [Start]
	@Override
	public void onFileEvent(int event, String path) {
		
		// Unsupported paths are ignored entirely, with no store change and no queued scan.
		if (isSupported(path)){
			// Writes, creations and moves into a watched folder add the path; deletions and moves
			// away remove it.
			switch (event) {
			case FileObserver.CLOSE_WRITE:
				refreshPath(path);
				queuePath(path, null);
				break;
			case FileObserver.MOVED_FROM:
				removePath(path);
				queuePath(path, null);
				break;
			case FileObserver.MOVED_TO:
				refreshPath(path);
				queuePath(path, null);
				break;
			case FileObserver.CREATE:
				refreshPath(path);
				queuePath(path, null);
				break;
			case FileObserver.DELETE:
				removePath(path);
				queuePath(path, null);
				break;
			case FileObserver.DELETE_SELF:
				removePath(path);
				queuePath(path, null);
				break;
			case FileObserver.MOVE_SELF:
				removePath(path);
				queuePath(path, null);
				break;
			default:
				break;
			}
		}
	}
	
	public void refreshPath(String path){
		// The path is added only when hasNoMediaFile returns false, while the caller still queues
		// it for a media scan either way.
		if (!hasNoMediaFile(path)){
			((PathList)hub.getStore()).addByPath(path);
			hub.getStore().save();
		}
	}
	
	public void removePath(String path){
		((PathList)hub.getStore()).removeByPath(path);
		hub.getStore().save();
	}
	// ----- RecursiveFileObserver.Listener Implementation ----- [End]
	
	// ----- MediaScannerConnectionClient Implementation ----- [Start]
    @Override
    public void onMediaScannerConnected() {
    }
    
    @Override
    public void onScanCompleted(String path, Uri uri) {
    	// Runs once for each scanned file; the isRunning guard stops a batch of results from
    	// restarting a loader that is already scanning.
    	ensureCacheLoading();
    }
    // ----- MediaScannerConnectionClient Implementation ----- [End]
    
    // ----- Helpers  ----- [Start]
    public void ensureCacheLoading(){
    	if (!hub.getLoader().isRunning())
    		hub.getLoader().start();
    }
    
    private boolean isAllowedPath(String path) {
        try {
            // True only for a non-null path that contains neither of the two fixed fragments.
            if (path != null && !path.contains("/Android/data/com.lanreza.vidmate") && !path.contains("/VidMate")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Walks from the path itself up through each parent. At the first level with a .nomedia child
     * it returns isAllowedPath(path); it returns false if the path does not exist or no level has
     * one. Example: for /a/b/c.mp3 with a .nomedia in /a, the checks run on /a/b/c.mp3, /a/b and
     * /a, then stop at /a.
     */
    private boolean hasNoMediaFile(String path) {
        try {
            if (path != null) {
                File parent = new File(path);
                if (parent.exists()) {
                    do {
                        if (FileUtils.childExists(parent, ".nomedia"))
                            return isAllowedPath(path);
                    } while ((parent = parent.getParentFile()) != null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void queuePath(String path, String mimeType) {
        // Only audio files are queued, so other supported paths change the store but are never
        // passed to the media scanner.
        if (MediaUtils.isAudioFile(path)) {
            pendingPaths.add(path);
            pendingMimeTypes.add(mimeType);
            pending = true;
        }
    }

    public void flushPendingScans() {
        if (pending) {
            String[] pathArray = new String[pendingPaths.size()];
            pendingPaths.toArray(pathArray);
            String[] mimeTypeArray = new String[pendingMimeTypes.size()];
            pendingMimeTypes.toArray(mimeTypeArray);

            pendingPaths.clear();
            pendingMimeTypes.clear();

            // This object is passed as the scan client, so onScanCompleted runs as each path
            // finishes scanning.
            MediaScannerConnection.scanFile(hub.getContext(), pathArray, mimeTypeArray, this);
            pending = false;
        }
    }
    // ----- Helpers  ----- [End]
    
    protected abstract boolean isSupported(String path);
}
