/*
 * Path-keyed store of MediaInfo music items, each carrying a new flag. Items are built from file
 * paths by the subclass-provided mediaParser, and items added by path are marked new until
 * markAsRead clears the flag. Rename and delete change the file first and then update the list.
 * Each save serializes the list into a MusicScanCache under the subclass's cache name, and changes
 * notify the hub subject's observers.
 */
package com.lanreza.vmplayer.api.data.scan;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.MediaScanCache;
import com.lanreza.vmplayer.api.data.model.MusicScanCache;
import com.lanreza.vmplayer.api.player.MediaScanner;
import com.lanreza.vmplayer.util.player.PlayerHelper;

import java.io.File;

public abstract class MusicScanner extends PathList {
    /**
     * A subclass must assign this before loadMediaInfo runs, because it is never set here.
     */
    protected MediaScanner mediaParser;
    protected MediaScanCache scanCache;

    protected MusicScanner(DataHub host){
        super(host);
    }

    /**
     * Clears the new flag on the first item whose path equals targetPath, then saves and notifies;
     * returns false when no item matches.
     */
    public boolean markAsRead(String targetPath){
        try{
            if (targetPath == null) return false;

            for (Object item : items){
                MediaInfo media = (MediaInfo)item;
                String curPath = getPath(media);
                if (curPath.equals(targetPath)) {
                    media.setIsNewMedia(false);
                    save();
                    hub.getSubject().notifyObservers();
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasNewMedia(){
        try{
            if (items == null) return false;

            for (Object item : items){
                MediaInfo media = (MediaInfo)item;
                if (media.isNewMedia()) return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any exception during the count resets it to 0 rather than returning a partial total.
     */
    public int countNewMedia(){
        int result = 0;

        try{
            if (items == null) return result;

            for (Object item : items){
                MediaInfo media = (MediaInfo)item;
                if (media.isNewMedia()) result++;
            }
        }catch (Exception e){
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Returns 1 on success, 3 when the target file already exists, 4 for a null or empty name, and
     * 2 otherwise, which covers a null item, a failed rename and any exception.
     */
    public int renameMedia(MediaInfo item, String newName){
        if (item != null){
            if (newName == null) return 4;
            if (newName.equals("")) return 4;

            try{
                // Despite its name, this holds the parent directory. The new path is that
                // directory, a separator, newName, then the extension with nothing added before
                // it. Example: parent /m, extension E and newName x give /m/x followed by E.
                String mediaName = FileUtils.getParentPath(getPath(item));
                String mediaExt = FileUtils.getExtension(getPath(item));

                if (mediaName != null && mediaExt != null){
                    String newPath = mediaName + File.separator + newName + mediaExt;
                    File newFile = new File(newPath);

                    if (newFile.exists()){
                        return 3;
                    }else if(FileUtils.renameFile(getPath(item), newPath)){
                        // The listed entry is reloaded under the new path and keeps its new flag,
                        // under the list's lock, as the file watcher may move it at the same time.
                        MediaInfo renamed = loadMediaInfo(newPath);
                        synchronized (this){
                            // item still carries its old path, so this finds the listed entry to
                            // replace. If the reload failed, the list is left unchanged but the
                            // method still returns 1.
                            MediaInfo listed = (MediaInfo) findByPath(getPath(item));
                            if (listed != null && renamed != null){
                                renamed.setIsNewMedia(listed.isNewMedia());
                                items.set(items.indexOf(listed), renamed);
                            }
                        }
                        save();
                        hub.getSubject().notifyObservers();
                        return 1;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 2;
    }

    @Override
    public boolean addByPath(String targetPath){
        try{
            // A path that is already listed gives false without loading the file again.
            if (!containsPath(targetPath)) {
                MediaInfo item = loadMediaInfo(targetPath);
                if (item != null){
                    item.setIsNewMedia(true);
                    if (addItem(item)){
                        hub.getSubject().notifyObservers();
                    }
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true whenever the file deletion succeeds, whether or not the item was still in the
     * list.
     */
    public boolean deleteMedia(MediaInfo item){
        if (item != null){
            try{
                String mediaPath = getPath(item);
                if (mediaPath != null && FileUtils.deleteFile(mediaPath)){
                    // The file watcher may have dropped the entry already: the deletion still counts.
                    removeItem(item);
                    hub.getSubject().notifyObservers();
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    // ----- PathList Implementation ----- [Start]
    @Override
    public Object loadItem(String path) {
        return loadMediaInfo(path);
    }
    // ----- PathList Implementation ----- [End]

    // ----- Helpers ----- [Start]
    public MediaInfo loadMediaInfo(String targetPath){
        if (targetPath == null) return null;

        File file = new File(targetPath);
        // Every item is built with the sdcard playing type.
        return (MediaInfo) mediaParser.createItem(file, PlayerHelper.PlayingType.PlayingType_Sdcard);
    }
    // ----- Helpers ----- [End]

    // ----- Store Implementation ----- [Start]
    @Override
    public boolean save(){
        // The cache object is created on the first save when load found none.
        if (scanCache == null){
            scanCache = new MusicScanCache();
        }
        // getItems first drops entries whose files no longer exist, so pruned items are never
        // written.
        scanCache.setCacheList (getItems());
        return SerializationUtils.saveObject (context, getCacheName(), scanCache);
    }

    @Override
    public boolean load(){
        scanCache = (MusicScanCache)SerializationUtils.loadObject (context, getCacheName());

        if (scanCache == null){
            return false;
        }else{
            // setItems itself saves and notifies, so a successful load rewrites the cache and
            // alerts observers.
            setItems(scanCache.getCacheList());
            return true;
        }
    }
    // ----- Store Implementation ----- [End]

    protected abstract String getCacheName();
}
