/*
 * Classifies files as audio, video or privacy video by name suffix, loads album art bitmaps from
 * the MediaStore album-art provider, and offers small MediaStore helpers. loadAlbumArt first tries
 * the album URI as a stream, then decodeAlbumArt through a file descriptor, then bundled default
 * art. Both decoders run a bounds-only pass first so calculateInSampleSize can choose a downsample
 * factor before the real decode. mergeMediaInfo copies ids and tags from scanned entries onto
 * matching database entries. The rest read tags, resolve content URIs to file URIs, set a ringtone
 * or look for new media.
 */
package com.lanreza.vmplayer.api.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.prinetor.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MediaUtils {
    /**
     * Base URI for album art; appending an album id addresses one image.
     */
    private static final Uri albumArtUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * A null file gives false; otherwise its absolute path goes to the string test.
     */
    public static boolean isAudioFile(File f) {
        if (f == null) {
            return false;
        }

        return isAudioFile(f.getAbsolutePath());
    }

    /**
     * Matching is by suffix only, whatever its case, so "song.MP3" is an audio file. Null gives
     * false.
     */
    public static boolean isAudioFile(String path) {
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();

        if (path.endsWith(".aac") ||
                path.endsWith(".flac") ||
                path.endsWith(".m4a") ||
                path.endsWith(".mid") ||
                path.endsWith(".mp3") ||
                path.endsWith(".ogg") ||
                path.endsWith(".wav")
                ) {
            return true;
        }

        return false;
    }

    public static boolean isVideoFile(File f) {
        if (f == null) {
            return false;
        }

        return isVideoFile(f.getAbsolutePath());
    }

    /**
     * Suffix test, whatever its case. Null gives false.
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // Lowercasing first lets /x/Movie.MKV match the .mkv entry.
        path = path.toLowerCase();

        if (path.endsWith(".3gp") ||
                path.endsWith(".avi") ||
                path.endsWith(".asf") ||
                path.endsWith(".divx") ||
                path.endsWith(".dvr-ms") ||
                path.endsWith(".f4v") ||
                path.endsWith(".flv") ||
                path.endsWith(".m2ts") ||
                path.endsWith(".m3u8") ||
                path.endsWith(".m4v") ||
                path.endsWith(".mkv") ||
                path.endsWith(".mp4") ||
                path.endsWith(".mpeg") ||
                path.endsWith(".mpg") ||
                path.endsWith(".mov")||
                path.endsWith(".mts") ||
                path.endsWith(".ogm") ||
                path.endsWith(".rm") ||
                path.endsWith(".rmvb") ||
                path.endsWith(".ts") ||
                path.endsWith(".vdat") ||
                path.endsWith(".vob") ||
                path.endsWith(".VOB") ||
                path.endsWith(".webm") ||
                path.endsWith(".wmv") ||
                path.endsWith(".wtv")
                ) {
            return true;
        }

        return false;
    }


    public static boolean isPrivacyVideoFile(File f) {
        if (f == null) {
            return false;
        }

        return isPrivacyVideoFile(f.getAbsolutePath());
    }

    /**
     * Only the .ucpvf suffix counts, whatever its case. PrivacyVideoUtils.encryptVideo produces
     * these names.
     */
    public static boolean isPrivacyVideoFile(String path) {
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();

        if (path.endsWith(".ucpvf")) {
            return true;
        }

        return false;
    }

    /**
     * Loads art for songId or albumId, where a negative id means absent. With showDefault, the
     * bundled default art replaces a missing image. small selects a 40 px sampling target
     * instead of 150 px.
     */
    public static Bitmap loadAlbumArt(Context context, long songId, long albumId, boolean showDefault, boolean small) {
        Bitmap bm = null;

        // With no album id, the song's art is tried by song id, then the default art if requested.
        // If both ids are negative, nothing is decoded and only the default art can come back.
        if (albumId < 0) {
            if (songId >= 0) {
                bm = decodeAlbumArt(context, songId, -1);
                if (bm != null) {
                    return bm;
                }
            }
            if (showDefault) {
                bm = getDefaultAlbumArt(context, small);
            }
        } else {

            ContentResolver res = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
            if (uri != null) {
                InputStream in = null;
                try {

                    in = res.openInputStream(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // first scan for dimensions
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                    // bitmap is produced.
                    BitmapFactory.decodeStream(in, null, options);


                    if (small) {
                        options.inSampleSize = calculateInSampleSize(options, 40);
                    } else {
                        options.inSampleSize = calculateInSampleSize(options, 150);
                    }

                    options.inJustDecodeBounds = false;

                    // decode bitmap
                    options.inDither = false;
                    // ARGB_8888 keeps full color and alpha in the decoded art.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    in = res.openInputStream(uri);
                    // The bounds pass consumed the stream, so it is closed and reopened just above
                    // before this real decode. A null result here is returned as is; the default
                    // art is used only on the fallback paths.
                    bm = BitmapFactory.decodeStream(in, null, options);

                } catch (FileNotFoundException ex) {

                    // The album URI had no file, so the art is retried by album id through a file
                    // descriptor. albumId is non-negative here, so decodeAlbumArt ignores songId.
                    bm = decodeAlbumArt(context, songId, albumId);

                    if (bm != null) {
                        // A bitmap with no known config is copied to RGB_565. If that copy fails
                        // and showDefault is set, the default art is used.
                        if (bm.getConfig() == null) {
                            bm = bm.copy(Bitmap.Config.RGB_565, false);
                        } else {
                            return bm;
                        }

                        if (bm == null && showDefault) {
                            bm = getDefaultAlbumArt(context, small);
                        }
                        return bm;
                    }

                    // Neither route found art: return the default art if requested, else null.
                    if (showDefault) {
                        bm = getDefaultAlbumArt(context, small);
                    }
                    return bm;

                } finally {
                    // Closes the stream that in holds on every exit, including the early returns
                    // inside the catch.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return bm;
    }

    /**
     * Picks an integer downsample factor that keeps each side larger than rectSize at no less than
     * rectSize. It starts from the larger side divided by rectSize (integer division), then steps
     * down once for each side that would fall below rectSize. Example: 400x300 with rectSize 150
     * gives max(2, 2) = 2; 400/2 = 200 and 300/2 = 150 are not below 150, so 2 stays. An image
     * smaller than rectSize, or a failed bounds pass that leaves both sizes at -1, gives 0, which
     * is raised to 1. BitmapFactory may round the factor down to a power of two.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int rectSize) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = Math.max(width / rectSize, height / rectSize);

        if(inSampleSize == 0){
            inSampleSize = 1;
        } else if (inSampleSize > 1) {

            if(width > rectSize) {
                if ((width / inSampleSize) < rectSize) {
                    inSampleSize--;
                }
            }

            if(height > rectSize) {
                if ((height / inSampleSize) < rectSize) {
                    inSampleSize--;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes the bundled placeholder in RGB_565, picking the small or big drawable according to
     * small.
     */
    private static Bitmap getDefaultAlbumArt(Context context, boolean small) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap defaultArt;
        if (small) {
            defaultArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.local_music_album_default, opts);
        } else {
            defaultArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.local_music_album_default_big, opts);
        }

        return defaultArt;
    }

    /**
     * Decodes art through a file descriptor, by album id when albumId >= 0, otherwise by song id.
     * Both ids negative throws IllegalArgumentException. Returns null when the provider has no
     * entry.
     */
    private static Bitmap decodeAlbumArt(Context context, long songId, long albumId) {
        Bitmap bm = null;
        ParcelFileDescriptor pfd = null;
        if (albumId < 0 && songId < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumId < 0) {
                // Song art is read from the albumart path under that song's row in the audio media
                // table.
                Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            // Only partially decode the image size
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The sample size comes from the bounds pass, for the larger art size.
            options.inSampleSize = calculateInSampleSize(options, 150);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Updates database entries in place with the media id, album id, artist and album of the
     * scanned entry whose path FileUtils.isSameFile matches, taking the first match for each.
     * Database entries without a match keep their values, and unmatched scanned entries are not
     * added. It returns the database list, or the other list when one list is null or the database
     * list is empty. It returns null when an element is not a MediaInfo or anything else throws.
     * The worst case compares every database entry with every scanned entry.
     */
    public static List mergeMediaInfo(List scanResultList, List dbResultList) {
        if (scanResultList == null) {
            return dbResultList;
        }

        if (dbResultList == null) {
            return scanResultList;
        }

        try {
            if (scanResultList.size() > 0) {
                if (dbResultList.size() <= 0) {
                    return scanResultList;
                }

                for (MediaInfo dbInfo : (List < MediaInfo >) dbResultList) {

                    for (MediaInfo scanInfo : (List < MediaInfo >) scanResultList) {
                        if (FileUtils.isSameFile(scanInfo.getMediaPath(), dbInfo.getMediaPath())) {

                            dbInfo.setMediaId(scanInfo.getMediaId());
                            dbInfo.setMediaAlbumId(scanInfo.getMediaAlbumId());
                            dbInfo.setMediaArtist(scanInfo.getMediaArtist());
                            dbInfo.setMediaAlbum(scanInfo.getMediaAlbum());
                            break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return dbResultList;
    }

    /**
     * Inserts a MediaStore row for the file, flagged only as a ringtone, and makes the returned
     * URI the default ringtone. Any failure in the insert or the settings write is caught and
     * gives false.
     */
    public static boolean setAsRingtone(Context context, String path) {
        boolean result = false;
        if (context != null && path != null) {
            try {
                File file = new File(path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                ContentResolver cr = context.getContentResolver();
                Uri newUri = cr.insert(uri, values);

                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the artist tag with MediaMetadataRetriever only when DeviceUtils.isSdkBefore10 returns
     * false. The retriever is released even if setDataSource throws. It returns null when skipped,
     * when the tag is absent, or on any error.
     */
    public static String getArtist(String path) {
        String artist = null;

        try {
            if (!DeviceUtils.isSdkBefore10()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(path);

                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return artist;
    }

    /**
     * Same flow as getArtist, for the album tag.
     */
    public static String getAlbum(String path) {
        String album = null;

        try {
            if (!DeviceUtils.isSdkBefore10()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(path);

                    album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return album;
    }

    /**
     * Queries the content URI for its DATA column and wraps the first row's path as a file URI.
     * Null input, a null cursor, an empty result, a null path or any error gives null.
     * try-with-resources closes the cursor.
     */
    public static Uri getFileUriFromContentUri(Context context, Uri contentUri) {
        Uri fileUri = null;

        if (context == null || contentUri == null) {
            return null;
        }

        try (Cursor cursor = context.getContentResolver().query(contentUri,
                filePathColumn, null, null, null)) {
            if (null == cursor) {
                return null;
            }

            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            String data = cursor.getString(columnIndex);

            fileUri = Uri.fromFile(new File(data));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return fileUri;

    }

    /**
     * The single DATA column that getFileUriFromContentUri requests.
     */
    private static final String[] filePathColumn = {MediaStore.Images.Media.DATA};

    /**
     * Returns true as soon as one element reports isNewMedia. A null or empty list gives false,
     * and so does an element that is not a MusicInfo when it comes before any new one.
     */
    public static boolean containsNewMusic(List audioInfoList) {
        if (audioInfoList == null) {
            return false;
        }

        try {
            for (MusicInfo musicInfo : (List < MusicInfo >) audioInfoList) {
                if (musicInfo.isNewMedia()) {
                    return true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Same scan as containsNewMusic, over VideoInfo elements.
     */
    public static boolean containsNewVideo(List videoInfoList) {
        if (videoInfoList == null) {
            return false;
        }

        try {
            for (VideoInfo videoInfo : (List < VideoInfo >) videoInfoList) {
                if (videoInfo.isNewMedia()) {
                    return true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
