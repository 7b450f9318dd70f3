/*
 * Concrete music-track record that stores a wide set of attributes (ids, path, dates, size,
 * dimensions, artist, album, keys and category flags) behind plain accessors. The MediaInfo
 * abstract methods are implemented by delegating to this class's own accessors, so generic media
 * code and music-specific code read and write the same fields; for example setMediaPath and
 * setData both end in mData. The only accessor with logic is setDisplayName, which trims its
 * input. The category flags are Boolean objects, so each can be null as well as true or false.
 */
package com.lanreza.vmplayer.api.data.model;

import com.lanreza.vmplayer.util.player.PlayerHelper;

public class MusicInfo extends MediaInfo {
    private static final long serialVersionUID = -2952687334453820842L;

    /**
     * Backs both getId and getMediaId; 0 until one of the setters is called.
     */
    private long mId;
    private int mCount;
    /**
     * Holds the file path: getMediaPath and setMediaPath read and write this field, so the generic
     * path and the data value are always the same string.
     */
    private String mData;
    private long mSize;
    /**
     * Stored trimmed whenever it is non-null, whether setDisplayName or setMediaDisplayName wrote
     * it.
     */
    private String mDisplayName;
    private String mFileName;
    private String mTitle;
    private long mDateAdded;
    private long mDateModified;
    private String mMimeType;
    /**
     * Width and height are plain ints, so a value that was never set reads as 0.
     */
    private int mWidth;
    private int mHeight;
    private String mTitleKey;
    private long mDuration;
    private long mBookmark;

    private long mArtistId;
    private String mArtist;
    private String mArtistKey;
    private String mComposer;
    /**
     * Shared with getMediaAlbumId and setMediaAlbumId through delegation.
     */
    private long mAlbumId;
    private String mAlbum;
    private String mAlbumKey;
    private long mTrack;
    private long mYear;

    /**
     * Boxed Boolean rather than boolean, so null means the flag was never set; unboxing a null
     * value into a boolean throws NullPointerException.
     */
    private Boolean mIsMusic;
    private Boolean mIsPodcast;
    private Boolean mIsRingtone;
    private Boolean mIsAlarm;
    private Boolean mIsNotification;

    /**
     * Enum value from PlayerHelper; null until setPlayingType is called.
     */
    private PlayerHelper.PlayingType mPlayingType;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        // Null is kept as null because calling trim on it would throw; otherwise leading and
        // trailing whitespace is dropped, so "  Song " becomes "Song" and an all-blank name
        // becomes an empty string.
        if (displayName == null) {
            this.mDisplayName = displayName;
        } else {
            this.mDisplayName = displayName.trim();
        }
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public long getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public void setDateModified(long dateModified) {
        this.mDateModified = dateModified;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getTitleKey() {
        return mTitleKey;
    }

    public void setTitleKey(String titleKey) {
        this.mTitleKey = titleKey;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getBookmark() {
        return mBookmark;
    }

    public void setBookmark(long bookmark) {
        this.mBookmark = bookmark;
    }

    public long getArtistId() {
        return mArtistId;
    }

    public void setArtistId(long artistId) {
        this.mArtistId = artistId;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public String getArtistKey() {
        return mArtistKey;
    }

    public void setArtistKey(String artistKey) {
        this.mArtistKey = artistKey;
    }

    public String getComposer() {
        return mComposer;
    }

    public void setComposer(String composer) {
        this.mComposer = composer;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        this.mAlbum = album;
    }

    public String getAlbumKey() {
        return mAlbumKey;
    }

    public void setAlbumKey(String albumKey) {
        this.mAlbumKey = albumKey;
    }

    public long getTrack() {
        return mTrack;
    }

    public void setTrack(long track) {
        this.mTrack = track;
    }

    public long getYear() {
        return mYear;
    }

    public void setYear(long year) {
        this.mYear = year;
    }

    public Boolean getIsMusic() {
        return mIsMusic;
    }

    public void setIsMusic(Boolean isMusic) {
        this.mIsMusic = isMusic;
    }

    public Boolean getIsPodcast() {
        return mIsPodcast;
    }

    public void setIsPodcast(Boolean isPodcast) {
        this.mIsPodcast = isPodcast;
    }

    public Boolean getIsRingtone() {
        return mIsRingtone;
    }

    public void setIsRingtone(Boolean isRingtone) {
        this.mIsRingtone = isRingtone;
    }

    public Boolean getIsAlarm() {
        return mIsAlarm;
    }

    public void setIsAlarm(Boolean isAlarm) {
        this.mIsAlarm = isAlarm;
    }

    public Boolean getIsNotification() {
        return mIsNotification;
    }

    public void setIsNotification(Boolean isNotification) {
        this.mIsNotification = isNotification;
    }

    public PlayerHelper.PlayingType getPlayingType() {
        return mPlayingType;
    }

    public void setPlayingType(PlayerHelper.PlayingType playingType) {
        this.mPlayingType = playingType;
    }

    /**
     * Each MediaInfo override below forwards to the matching music accessor rather than touching
     * fields directly, so any logic in those accessors, such as the trimming in setDisplayName,
     * applies on both paths.
     */
    @Override
    public long getMediaId() {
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

    /**
     * The generic media path maps to mData, not to mFileName; mFileName is a separate field
     * reached through getFileName and getMediaFileName.
     */
    @Override
    public String getMediaPath() {
        return getData();
    }

    @Override
    public void setMediaPath(String path) {
        setData(path);
    }

    /**
     * Only the modification date is exposed through MediaInfo; mDateAdded has no generic accessor.
     */
    @Override
    public long getMediaDateModified() {
        return getDateModified();
    }

    @Override
    public void setMediaDateModified(long dateModified) {
        setDateModified(dateModified);
    }

    @Override
    public long getMediaSize() {
        return getSize();
    }

    @Override
    public void setMediaSize(long size) {
        setSize(size);
    }

    /**
     * The generic artist is the name string; mArtistId and mArtistKey are reachable only through
     * the music-specific accessors.
     */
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
        return getAlbumId();
    }

    @Override
    public void setMediaAlbumId(long albumId) {
        setAlbumId(albumId);
    }

    /**
     * The generic album is the name string; mAlbumKey stays music-only.
     */
    @Override
    public String getMediaAlbum() {
        return getAlbum();
    }

    @Override
    public void setMediaAlbum(String album) {
        setAlbum(album);
    }

}
