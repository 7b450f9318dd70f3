/*
 * Decodes video thumbnails for the ThumbnailLoader base class, either from the media store when
 * the item has a store id or by sampling the file itself; one lazily created instance is shared.
 */
package com.lanreza.vmplayer.api.player.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;

public class VideoThumbnailCache extends ThumbnailLoader {

    private static VideoThumbnailCache instance;

    public static VideoThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoThumbnailCache(context);
        }
        return instance;
    }

    private VideoThumbnailCache(Context context) {
        super(context);
    }

    /**
     * 获取到视频缩略图
     * @param item 需要遵循MediaInfo接口
     * @return 视频缩略图，失败时返回null
     */
    @Override
    protected Bitmap decodeBitmap(MediaInfo item) {
        Bitmap bitmap = null;
        try {
            if (item != null) {
                // Ids above zero are looked up as media-store MINI_KIND thumbnails using the
                // inherited decodeOptions; zero or negative ids fall through to decoding from the
                // file path.
                if (item.getMediaId() > 0) {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            context.getContentResolver(), item.getMediaId(),
                            MediaStore.Video.Thumbnails.MINI_KIND, decodeOptions);
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(
                            item.getMediaPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    // Crops and scales the frame to 247 by 140, recycling the uncropped bitmap; a
                    // null frame stays null, and any exception also yields null.
                    bitmap = ThumbnailUtils
                            .extractThumbnail(bitmap,
                                    247,
                                    140,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }


}
