/*
 * Turns local videos into VideoInfo items for the MediaScanner base. listAll reads every row of
 * the external MediaStore video table and keeps those that pass isMediaFile. createItem builds an
 * item from a single file handed in by the base class. Both paths fill the display name, file name
 * and artist the same way and store modification times in milliseconds, so items from either
 * source carry matching fields. toPath exposes each item's data path to the base class. One
 * instance is shared process-wide through getInstance, and its default artist text is read once
 * from resources in the constructor.
 */
package com.lanreza.vmplayer.api.player.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.MediaScanner;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds VideoInfo items from the MediaStore video table and from files found by the scan.
 */
public class VideoLocalLoader extends MediaScanner {

	/**
	 * Created lazily by getInstance and never cleared afterwards.
	 */
	private static VideoLocalLoader instance;
	/**
	 * Read once in the constructor. It is used whenever the ARTIST column is null or empty, and
	 * for every item built from a file.
	 */
	private final String defaultArtist;

	@Override
	public Object createItem(File file, PlayerHelper.PlayingType type) {
		return createInfo(file, type);
	}

	@Override
	protected String toPath(Object item) {
		return getDataPath((VideoInfo)item);
	}

	/**
	 * The first context passed is kept for the life of the process; contexts from later calls are
	 * ignored.
	 */
	public static VideoLocalLoader getInstance(Context context){
		if(instance == null){
			instance = new VideoLocalLoader(context);
		}
		return instance;
	}

	private VideoLocalLoader(Context context) {
		super(context);

		// Sets the inherited context field that listAll, createInfo and the resource lookup on the
		// next line all use.
		this.context = context;
		defaultArtist = this.context.getResources().getString(R.string.fragment_local_video_default_artist);
	}

	/**
	 * Returns an empty list when the query yields no cursor or no rows, and null if anything
	 * throws.
	 */
	@Override
	public List listAll() {

		List result = null;

		try {

			result = new ArrayList();

			// Every column read in the loop must be in this projection, because
			// getColumnIndexOrThrow throws for a missing one and the whole call then returns null.
			String cols[] = {
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DATE_ADDED,
					MediaStore.Video.Media.DATE_MODIFIED,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.ARTIST,
					MediaStore.Video.Media.ALBUM,
					MediaStore.Video.Media.RESOLUTION,
					MediaStore.Video.Media.DESCRIPTION,
					MediaStore.Video.Media.IS_PRIVATE,
					MediaStore.Video.Media.TAGS,
					MediaStore.Video.Media.CATEGORY,
					MediaStore.Video.Media.LANGUAGE,
					MediaStore.Video.Media.LATITUDE,
					MediaStore.Video.Media.LONGITUDE,
					MediaStore.Video.Media.DATE_TAKEN,
					MediaStore.Video.Media.MINI_THUMB_MAGIC,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.BOOKMARK
			};

			// No selection and no sort order, so every row comes back in the provider's default
			// order, and for a repeated path the first row wins.
			Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					cols,
					null,
					null,
					null);

			if (cursor != null) {
				// moveToFirst is false for an empty table, which skips the loop and leaves result
				// as an empty list.
				if(cursor.moveToFirst()){
					do {

						long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
						String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
						long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
						long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
						String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
						long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
						String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
						String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
						String description = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION));
						int isPrivate = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.IS_PRIVATE));
						String tags = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS));
						String category = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.CATEGORY));
						String language = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LANGUAGE));
						double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE));
						double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE));
						int dateTaken = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
						int miniThumbMagic = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));
						String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
						String bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
						int bookmark = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BOOKMARK));

						// A row is skipped when its path is null, when the file fails isMediaFile,
						// or when containsItem finds the path already in result.
						if (data != null){
							File file = new File(data);
							if(isMediaFile(file)){
								// Checks against the items already added in this call, so a path
								// that appears in two rows gives only one item.
								if(!containsItem(result, data)){

									VideoInfo info = new VideoInfo();
									info.setId(id);

									info.setData(data);
									info.setSize(size);
									// The display name comes from the file name minus its
									// extension, not from the DISPLAY_NAME column.
									info.setDisplayName(FileUtils.stripExtension(file.getName()));
									info.setFileName(file.getName());
									info.setTitle(title);
									info.setDateAdded(dateAdded);
									// The columns hold seconds; items keep milliseconds, as
									// File.lastModified gives for scanned files.
									info.setDateModified(dateModified * 1000L);
									info.setMimeType(mimeType);
									info.setDuration(duration);
									// A null or empty ARTIST column falls back to defaultArtist.
									if(artist == null || artist.equals("")){
										info.setArtist(defaultArtist);
									}else{
										info.setArtist(artist);
									}
									info.setAlbum(album);
									info.setResolution(resolution);
									info.setDescription(description);
									info.setIsprivate(isPrivate);
									info.setTags(tags);
									info.setCategory(category);
									info.setLanguage(language);
									info.setLatitude(latitude);
									info.setLongitude(longitude);
									info.setDateTaken(dateTaken);
									info.setMiniThumbMagic(miniThumbMagic);
									info.setBucketId(bucketId);
									info.setBucketDisplayName(bucketDisplayName);
									info.setBookmark(bookmark);
									// Every MediaStore row is tagged as an sdcard item, whatever
									// storage its path lies on.
									info.setPlayingType(PlayerHelper.PlayingType.PlayingType_Sdcard);
									result.add(info);
								}
							}
						}
					} while (cursor.moveToNext());
				}

				cursor.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure throws away the partial list, so callers get null rather than the rows
			// read so far.
			result = null;
		}

		return result;
	}

	/**
	 * Builds an item from the file alone, without MediaStore: no id, duration fixed at 0, and the
	 * default artist. Returns null when context or file is null, or if anything throws.
	 */
	public VideoInfo createInfo(File file, final PlayerHelper.PlayingType playingType){

		VideoInfo info = null;

		if(context != null && file != null){

			try {
				info = new VideoInfo();

				info.setDisplayName(FileUtils.stripExtension(file.getName()));
				info.setFileName(file.getName());
				info.setArtist(defaultArtist);

				info.setData(file.getAbsolutePath());
				// lastModified already gives milliseconds; both it and length return 0 for a file
				// that does not exist.
				info.setDateModified(file.lastModified());

				info.setSize(file.length());

				// The duration is not read from the file, so it stays 0 unless something else
				// fills it in later.
				info.setDuration(0L);

				// The playing type comes from the caller, unlike listAll, which always uses the
				// sdcard type.
				info.setPlayingType(playingType);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
		}

		return info;
	}

	@Override
	protected boolean isMediaFile(File file) {
		// Unreadable and read-only files are excluded, as well as non-video and missing ones.
		return MediaUtils.isVideoFile(file) && file.exists() && file.canRead() && file.canWrite();
	}

	/**
	 * The single place that maps an item to its path; toPath reaches it after casting the item to
	 * VideoInfo.
	 */
	protected String getDataPath(VideoInfo info){
		return info.getData();
	}

}
