/*
 * Holds one video's metadata in plain fields with getters and setters, and fills the MediaInfo
 * contract by having each getMedia/setMedia override forward to the matching plain accessor. The
 * media path is kept in the data field, so getMediaPath and getData read the same value. The
 * album-id pair has no backing field: its getter returns 0 and its setter discards the argument.
 * Only setDisplayName changes what it stores, by trimming; every other setter stores its value
 * unchanged.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.util.player.PlayerHelper;

public class VideoInfo extends MediaInfo {
    /**
     * Fixed serialization version: if it changes, VideoInfo objects serialized under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3580269409471079944L;

    private long mId;

    private int mCount;

    /**
     * Backing store for the media path; setMediaPath writes here and getMediaPath reads from here.
     */
    private String mData;

    private long mSize;

    private String mDisplayName;

    private String mFileName;

    private String mTitle;

    private long mDateAdded;

    private long mDateModified;

    private String mMimeType;

    private int mWidth;

    private int mHeight;

    private long mDuration;

    private String mArtist;

    private String mAlbum;

    private String mResolution;

    /**
     * Kept as an int; no setter restricts it to 0 or 1.
     */
    private int mIsprivate;

    private String mTags;

    private String mCategory;

    private String mLanguage;

    private double mLatitude;

    private double mLongitude;

    /**
     * Unlike the long date-added and date-modified fields this is an int, so it cannot hold a
     * value beyond the int range.
     */
    private int mDateTaken;

    private int mMiniThumbMagic;

    private String mBucketId;

    private String mBucketDisplayName;

    private String mDescription;

    private int mBookmark;

    /**
     * Stays null until setPlayingType is called; none of the MediaInfo overrides read or write it.
     */
    private PlayerHelper.PlayingType mPlayingType;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        // A null name is stored as null because calling trim on null would throw
        // NullPointerException; for example "  clip.mp4 " is stored as "clip.mp4".
        if(displayName == null) {
            mDisplayName = displayName;
        } else {
            // Because of the trim, leading spaces do not affect NameComparator order, which reads
            // this value through getMediaDisplayName.
            mDisplayName = displayName.trim();
        }
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(long dateAdded) {
        mDateAdded = dateAdded;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getIsprivate() {
        return mIsprivate;
    }

    public void setIsprivate(int isprivate) {
        mIsprivate = isprivate;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getDateTaken() {
        return mDateTaken;
    }

    public void setDateTaken(int dateTaken) {
        mDateTaken = dateTaken;
    }

    public int getMiniThumbMagic() {
        return mMiniThumbMagic;
    }

    public void setMiniThumbMagic(int miniThumbMagic) {
        mMiniThumbMagic = miniThumbMagic;
    }

    public String getBucketId() {
        return mBucketId;
    }

    public void setBucketId(String bucketId) {
        mBucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return mBucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        mBucketDisplayName = bucketDisplayName;
    }

    public int getBookmark() {
        return mBookmark;
    }

    public void setBookmark(int bookmark) {
        mBookmark = bookmark;
    }

    public PlayerHelper.PlayingType getPlayingType() {
        return mPlayingType;
    }

    public void setPlayingType(PlayerHelper.PlayingType playingType) {
        mPlayingType = playingType;
    }

    @Override
    public long getMediaId() {
        // Returns the same mId as getId, so setMediaId and setId can be used interchangeably.
        return getId();
    }

    @Override
    public void setMediaId(long id) {
        setId(id);
    }

    @Override
    public String getMediaDisplayName() {
        return getDisplayName();
    }

    @Override
    public void setMediaDisplayName(String displayName) {
        // Goes through setDisplayName, so names set through the base type are trimmed too.
        setDisplayName(displayName);
    }

    @Override
    public String getMediaFileName() {
        return getFileName();
    }

    @Override
    public void setMediaFileName(String fileName) {
        setFileName(fileName);
    }

    @Override
    public String getMediaPath() {
        // TypeComparator takes the file extension from this path, so a null mData leaves the item
        // unordered by type.
        return getData();
    }

    @Override
    public void setMediaPath(String path) {
        setData(path);
    }

    @Override
    public long getMediaDateModified() {
        // DateModifiedComparator reads this value, so it must be set before dated sorting gives a
        // meaningful order.
        return getDateModified();
    }

    @Override
    public void setMediaDateModified(long dateModified) {
        setDateModified(dateModified);
    }

    @Override
    public long getMediaSize() {
        // SizeComparator compares by this value.
        return getSize();
    }

    @Override
    public void setMediaSize(long size) {
        setSize(size);
    }

    @Override
    public String getMediaArtist() {
        return getArtist();
    }

    @Override
    public void setMediaArtist(String artist) {
        setArtist(artist);
    }

    @Override
    public long getMediaAlbumId() {
        // No album-id field exists, so this returns 0 whatever was passed to setMediaAlbumId.
        return 0;
    }

    /**
     * The argument is discarded, and getMediaAlbumId keeps returning 0.
     */
    @Override
    public void setMediaAlbumId(long albumId) {

    }

    @Override
    public String getMediaAlbum() {
        return getAlbum();
    }

    @Override
    public void setMediaAlbum(String album) {
        setAlbum(album);
    }
}
