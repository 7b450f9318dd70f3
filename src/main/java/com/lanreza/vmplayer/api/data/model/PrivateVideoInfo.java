/*
 * Serializable record for one video file, built from its full path. The constructor splits the
 * path into parent folder, base name and extension with FileUtils and takes its id from the clock.
 * Duration, size, header bytes and cover bytes are filled in later through setters. Setting the
 * full path afterwards does not recompute the root path, file name or suffix, so those must be
 * updated separately to stay consistent.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.api.common.FileUtils;

import java.io.Serializable;

public class PrivateVideoInfo implements Serializable {
    private static final long serialVersionUID = 5137669700302749997L;

    private long mId;
    private String mFullPath;
    private String mRootPath;
    private String mFileName;
    private String mFileSuffix;
    private long mDuration;
    private long mSize;
    private byte[] mHeaderData;
    private byte[] mVideoCover;

    public PrivateVideoInfo(String fullPath) {
        // Construction time in milliseconds, with no setter.
        this.mId = System.currentTimeMillis();
        this.mFullPath = fullPath;
        // The three derived fields are computed once here from mFullPath; their exact form depends
        // on FileUtils.
        this.mRootPath = FileUtils.getParentPath(mFullPath);
        this.mFileName = FileUtils.getFileNameWithoutExtension(mFullPath);
        this.mFileSuffix = FileUtils.getExtension(mFullPath);
    }

    public long getId() {
        return mId;
    }

    public String getFullPath() {
        return mFullPath;
    }


    /**
     * Changes only mFullPath; setRootPath, setFileName and setFileSuffix must also be called if
     * those pieces have to match the new path.
     */
    public void setFullPath(String fullPath) {
        this.mFullPath = fullPath;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public void setRootPath(String rootPath) {
        this.mRootPath = rootPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileSuffix() {
        return mFileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.mFileSuffix = fileSuffix;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public byte[] getHeaderData() {
        return mHeaderData;
    }

    /**
     * Stored by reference, so later changes to the caller's array show through this object;
     * setVideoCover behaves the same.
     */
    public void setHeaderData(byte[] headerData) {
        this.mHeaderData = headerData;
    }

    public byte[] getVideoCover() {
        return mVideoCover;
    }

    public void setVideoCover(byte[] videoCover) {
        this.mVideoCover = videoCover;
    }

}
