/*
 * Abstract serializable description of one media file. Subclasses supply storage for id, display
 * name, file name, path, modification date, size, artist, album id and album name through paired
 * abstract getters and setters. This class itself keeps only a new-media flag. Code that handles
 * any media kind can read these common fields without knowing the concrete subclass.
 */
package com.lanreza.vmplayer.api.data.model;

import java.io.Serializable;

public abstract class MediaInfo implements Serializable {
    private static final long serialVersionUID = 6277345980297949650L;
    /**
     * False until setIsNewMedia is called; as a non-transient field of a Serializable class it is
     * written out along with the subclass fields.
     */
    private boolean mIsNewMedia;

    public abstract long getMediaId();
    public abstract void setMediaId(long id);

    public abstract String getMediaDisplayName();
    public abstract void setMediaDisplayName(String displayName);

    public abstract String getMediaFileName();
    public abstract void setMediaFileName(String fileName);

    public abstract String getMediaPath();
    public abstract void setMediaPath(String path);

    public abstract long getMediaDateModified();
    public abstract void setMediaDateModified(long dateModified);

    public abstract long getMediaSize();
    public abstract void setMediaSize(long size);

    public abstract String getMediaArtist();
    public abstract void setMediaArtist(String artist);

    public abstract long getMediaAlbumId();
    public abstract void setMediaAlbumId(long albumId);

    public abstract String getMediaAlbum();
    public abstract void setMediaAlbum(String album);

    public boolean isNewMedia() {
        return mIsNewMedia;
    }

    public void setIsNewMedia(boolean isNew) {
        this.mIsNewMedia = isNew;
    }

}
