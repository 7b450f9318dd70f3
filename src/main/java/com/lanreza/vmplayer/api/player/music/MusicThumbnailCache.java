/*
 * Supplies album-art bitmaps for music items as a single ThumbnailLoader. Art is loaded through
 * MediaUtils by media and album id, and missing ids or errors give null.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

public class MusicThumbnailCache extends ThumbnailLoader {

	private static MusicThumbnailCache instance;
	
	public static MusicThumbnailCache getInstance(Context context) {
		if (instance == null)
			instance = new MusicThumbnailCache(context);
		
		return instance;
	}
	
	private MusicThumbnailCache(Context context) {
		super(context);
	}

	@Override
	protected Bitmap decodeBitmap(MediaInfo info) {
		Bitmap bitmap = null;

		try {
			bitmap = null;
			// Ids of 0 or below skip the lookup and return null.
			if (info != null && info.getMediaId() > 0) {
				bitmap = MediaUtils.loadAlbumArt(context, info.getMediaId(), info.getMediaAlbumId(), false, false);
			}
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		}
		
		return bitmap;
	}

}
