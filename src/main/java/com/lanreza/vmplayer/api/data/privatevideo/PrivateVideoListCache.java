/*
 * Holds the private video set and its item list, writes the set to PrivateVideoList.db and
 * notifies the hub's observers when the set changes. Setting a set copies its info list into
 * items, drops entries whose file is gone from disk, saves, then notifies; a null set only
 * notifies.
 */
package com.lanreza.vmplayer.api.data.privatevideo;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.ItemList;
import com.lanreza.vmplayer.api.data.model.PrivateVideoInfo;
import com.lanreza.vmplayer.api.data.model.PrivateVideoSet;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;

import java.io.File;
import java.util.List;

public class PrivateVideoListCache extends ItemList {
    protected PrivateVideoSet videoSet;
    /**
     * Field initializers run after super(hub) returns, so this.hub is already available here.
     */
    private VideoThumbnailCache thumbnailCache = VideoThumbnailCache.getInstance(this.hub.getContext());

    protected PrivateVideoListCache(DataHub hub) {
        super(hub);
    }

    public PrivateVideoSet getVideoSet() {
        return this.videoSet;
    }

    public void setVideoSet(PrivateVideoSet videoSet) {
        this.videoSet = videoSet;
        if (this.videoSet != null) {
            setItems(this.videoSet.getPrivateVideoInfoList());
        } else {
            this.hub.getSubject().notifyObservers();
        }
    }

    @Override
    public void setItems(List items) {
        this.items = items;
        removeMissingFiles();
        save();
        this.hub.getSubject().notifyObservers();
    }

    @Override
    public boolean save() {
        return SerializationUtils.saveObject(this.hub.getContext(), "PrivateVideoList.db", this.videoSet);
    }

    public void removeMissingFiles() {
        try {
            List videoInfoList = getItems();
            if (videoInfoList != null) {
                File file;
                for (int i = 0; i < videoInfoList.size(); i++) {
                    // The path is rebuilt as rootPath + separator + fileName, the same form
                    // PrivateVideoPathCache compares against.
                    file = new File(
                            ((PrivateVideoInfo) videoInfoList.get(i)).getRootPath() + File.separator + ((PrivateVideoInfo) videoInfoList.get(i)).getFileName());
                    if (!file.exists()) {
                        synchronized (this) {
                            videoInfoList.remove(i);
                            // Steps back after a removal so the element shifted into index i is
                            // checked too; e.g. removing index 2 of 5 moves the old index 3 to
                            // index 2.
                            i--;
                        }
                    }
                }
                // Runs even when nothing was removed, so every call with a non-null list saves
                // through the hub's store and notifies observers.
                this.hub.getStore().save();
                this.hub.getSubject().notifyObservers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
