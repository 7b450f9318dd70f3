/*
 * Builds MusicInfo records for local audio in two ways: listAll reads every row of the MediaStore
 * external audio table, and createInfo works from a single File. Both paths get artist and album
 * from fillArtist and fillAlbum. These read tags from the file through MediaUtils and fall back to
 * localized default strings, which the constructor reads once. listAll keeps a row only when its
 * file passes isMediaFile and containsItem does not report its path as already listed. The
 * createItem and toPath overrides let the MediaScanner base build and identify items as MusicInfo.
 * The first getInstance call creates the single shared instance.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.player.MediaScanner;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicLoader extends MediaScanner {

	/**
	 * Created lazily, and the Context passed to the first getInstance call is the one kept for
	 * every later caller.
	 */
	private static LocalMusicLoader instance;
	/**
	 * Localized fallback names for tracks whose artist or album is missing both from MediaStore
	 * and from the file tags.
	 */
	private final String defaultArtist;
	private final String defaultAlbum;
	
	@Override
	public Object createItem(File file, PlayerHelper.PlayingType type) {
		// Delegates to createInfo, so the base scanner receives a MusicInfo, or null when the
		// context or file is null or building throws.
		return createInfo(file, type);
	}

	@Override
	protected String toPath(Object item) {
		// Casts to MusicInfo, so the base class must pass only items created by this loader; any
		// other type throws ClassCastException.
		return getDataPath((MusicInfo)item);
	}
	
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static LocalMusicLoader getInstance(Context context){
		if(instance == null){
			instance = new LocalMusicLoader(context);
		}
		return instance;
	}
	
	private LocalMusicLoader(Context context) {
		super(context);
		
		// Stored before the default strings are read, because the two resource lookups below go
		// through this field.
		this.context = context;
		defaultArtist = this.context.getResources().getString(R.string.fragment_local_music_default_artist);
		defaultAlbum = this.context.getResources().getString(R.string.fragment_local_music_default_album);
	}
	
	@Override
	public List listAll() {
		
		// Stays an empty list when the query returns no cursor or no rows, and becomes null when
		// any step throws.
		List result = null;
		Cursor cursor = null;
		
		try {
			
			result = new ArrayList();
			
			String cols[] = { 
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATE_ADDED,
					MediaStore.Audio.Media.DATE_MODIFIED,
					MediaStore.Audio.Media.MIME_TYPE,
					MediaStore.Audio.Media.TITLE_KEY,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.BOOKMARK,
					MediaStore.Audio.Media.ARTIST_ID,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ARTIST_KEY,
					MediaStore.Audio.Media.COMPOSER,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_KEY,
					MediaStore.Audio.Media.TRACK,
					MediaStore.Audio.Media.YEAR,
					MediaStore.Audio.Media.IS_MUSIC,
					MediaStore.Audio.Media.IS_PODCAST,
					MediaStore.Audio.Media.IS_RINGTONE,
					MediaStore.Audio.Media.IS_ALARM,
					MediaStore.Audio.Media.IS_NOTIFICATION
			};
		    
			// No selection, arguments or sort order are given, so every row of the external audio
			// table is read in the provider's default order.
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					cols,
					null,
					null,
					null);
			
			if (cursor != null) {
			    if(cursor.moveToFirst()){
			        do {
			            
			            // Each column is looked up by name with getColumnIndexOrThrow, so a
			            // missing column throws, sends control to the catch block and discards the
			            // whole list.
			            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
			            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
			            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
			            String titleKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE_KEY));
			            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			            long bookmark = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BOOKMARK));
			            long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
			            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			            String artistKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_KEY));
			            String composer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER));
			            long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			            String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			            String albumKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_KEY));
			            long track = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
			            long year = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
			            // The flag columns hold integers, and any nonzero value counts as true.
			            boolean isMusic = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0;
			            boolean isPodcast = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_PODCAST)) != 0;
			            boolean isRingtone = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0;
			            boolean isAlarm = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0;
			            boolean isNotification = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0;
			            
			            // Rows without a path are skipped, and so are rows whose file fails
			            // isMediaFile or whose path containsItem already reports in the result;
			            // only the first row for a given path is kept.
			            if (data != null){
			            	File file = new File(data);
			            	if(isMediaFile(file)){
			            		if(!containsItem(result, data)){
	
				            		MusicInfo info = new MusicInfo();
				            		info.setId(id);

				            		info.setData(data);
				            		info.setSize(size);				            		
				            		// The display name is the file name passed through
				            		// stripExtension, not the DISPLAY_NAME column read above.
				            		info.setDisplayName(FileUtils.stripExtension(file.getName()));
				            		info.setFileName(file.getName());
				            		info.setTitle(title);
				            		info.setDateAdded(dateAdded);
				            		info.setDateModified(dateModified);
				            		info.setMimeType(mimeType);
				            		info.setTitleKey(titleKey);
				            		info.setDuration(duration);
				            		info.setBookmark(bookmark);
				            		info.setArtistId(artistId);
				            		// A null or empty MediaStore artist falls back to the file's
				            		// tag, and then to defaultArtist. For example, an empty ARTIST
				            		// column whose tag is also empty gives defaultArtist.
				            		if(artist == null){
				            			fillArtist(info, data);
				            		}else{
				            			if(artist.equals("")){
				            				fillArtist(info, data);
				            			}else{
				            				info.setArtist(artist);
				            			}
				            		}
				            		info.setArtistKey(artistKey);
				            		info.setAlbumId(albumId);
				            		info.setAlbumKey(albumKey);
				            		info.setComposer(composer);
				            		info.setAlbumId(albumId);
				            		if(album == null){
				            			fillAlbum(info, data);
				            		}else{
				            			if(album.equals("")){
						            			fillAlbum(info, data);
				            			}else{
				            				info.setAlbum(album);
				            			}
				            		}
				            		info.setAlbumKey(albumKey);
				            		info.setTrack(track);
				            		info.setYear(year);
				            		info.setIsMusic(isMusic);
				            		info.setIsPodcast(isPodcast);
				            		info.setIsRingtone(isRingtone);
				            		info.setIsAlarm(isAlarm);
				            		info.setIsNotification(isNotification);
				            		// Every row from this query is marked PlayingType_Sdcard,
				            		// while createInfo takes the type from its caller.
				            		info.setPlayingType(PlayerHelper.PlayingType.PlayingType_Sdcard);
				            		result.add(info);
				            	
			            		}
			            	}
			            }
			        } while (cursor.moveToNext());
			    }
	
			    // Closed here on success; when an exception is thrown, the catch block closes it
			    // instead.
			    cursor.close();
			    
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
			// Callers must treat null as a failed scan, which differs from an empty list meaning
			// no usable audio was found.
			result = null;
		}
	    
	    return result;
	}
	
	/**
	 * Builds a record from the file alone, without MediaStore. Only the name, tags, path,
	 * last-modified time and length are filled in, duration is set to 0, and id, title and date
	 * added are not set here. Returns null when the context or file is null, or when any step
	 * throws.
	 */
	public MusicInfo createInfo(File file, final PlayerHelper.PlayingType playingType){
		
		MusicInfo info = null;
		
		if(context != null  && file != null){
			
			try {
        		info = new MusicInfo();
        		
        		info.setDisplayName(FileUtils.stripExtension(file.getName()));
				info.setFileName(file.getName());
				
				fillArtist(info, file.getAbsolutePath());
				
				fillAlbum(info, file.getAbsolutePath());
				
				info.setData(file.getAbsolutePath());
				info.setDateModified(file.lastModified());
				
				info.setSize(file.length());

				info.setDuration(0L);
				
				info.setPlayingType(playingType);
        	} catch (Exception e) {
        		e.printStackTrace();
        		info = null;
        	}
		}
		
		return info;
	}
	
	/**
	 * Sets the artist from the tag read by MediaUtils.getArtist, and uses defaultArtist when that
	 * returns null or an empty string. Does nothing when info is null.
	 */
	private void fillArtist(MusicInfo info, String path){
		if(info == null)	return;
		
		if(path == null){
			info.setArtist(defaultArtist);
		}
		
		String artist = MediaUtils.getArtist(path);
		if(artist == null){
			info.setArtist(defaultArtist);
		}else{
			if(artist.equals("")){
				info.setArtist(defaultArtist);
			}else{
				info.setArtist(artist);
			}	
		}		
	}
	
	/**
	 * Same fallback as fillArtist, applied to the album tag and defaultAlbum.
	 */
	private void fillAlbum(MusicInfo info, String path){
		if(info == null)	return;
		
		if(path == null){
			info.setAlbum(defaultAlbum);
		}
		
		String album = MediaUtils.getAlbum(path);
		if(album == null){
			info.setAlbum(defaultAlbum);
		}else{
			if(album.equals("")){
				info.setAlbum(defaultAlbum);
			}else{
				info.setAlbum(album);
			}
		}
	}

	@Override
	protected boolean isMediaFile(File file) {
		// A file qualifies only if MediaUtils treats it as audio and it exists and is both
		// readable and writable, so listAll leaves out read-only files.
		return MediaUtils.isAudioFile(file)  && file.exists() && file.canRead() && file.canWrite();
	}
	
	/**
	 * The file path serves as the item's identity for toPath.
	 */
	protected String getDataPath(MusicInfo info){
		return info.getData();
	}

}
