/*
 * Plugs video files into MediaScanner: isMediaFile decides which files qualify, createItem turns
 * each into a PrivacyVideoInfo through buildInfo, and toPath maps an item back to its absolute
 * path. One shared instance is created lazily and holds the context used to read the default
 * artist string.
 */
package com.lanreza.vmplayer.api.player.thumbnail;

import android.content.Context;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.PrivacyVideoInfo;
import com.lanreza.vmplayer.api.player.MediaScanner;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoInfoProvider extends MediaScanner {
    private static LocalVideoInfoProvider instance;

    @Override
    public Object createItem(File mediaFile, PlayerHelper.PlayingType playingType) {
        return buildInfo(mediaFile,playingType);
    }

    @Override
    protected String toPath(Object object) {
        return getDataPath((PrivacyVideoInfo) object);
    }

    /**
     * The instance keeps the context of the first call; later calls return it whatever context
     * they pass.
     */
    public static LocalVideoInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocalVideoInfoProvider(context);
        }
        return instance;
    }

    private LocalVideoInfoProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List listAll() {
        // Returns a new empty list on every call; nothing is queried.
        List list = null;
        try {
            list = new ArrayList();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    /**
     * 这里 构造 PrivacyVideoInfo 实体
     * @param file
	 * @param playingType 视频播放类型
     * @return
     */
    public PrivacyVideoInfo buildInfo(File file, PlayerHelper.PlayingType playingType) {
        // Returns null when the context or file is null, or when anything inside the try throws.
        // Size and modification time come straight from the file, while duration is set to zero
        // without reading the file.
        PrivacyVideoInfo info = null;
        if (context != null && file != null) {
            try {
                String artist = context.getResources().getString(
                        R.string.fragment_local_video_default_artist);
                info = new PrivacyVideoInfo();
                info.setDisplayName(file.getName());
                info.setArtist(artist);
                info.setData(file.getAbsolutePath());
                info.setDateModified(file.lastModified());
                info.setSize(file.length());
                info.setDuration(0L);
				
				// 播放类型固定为 Sdcard
				info.setPlayingType(PlayerHelper.PlayingType.PlayingType_Sdcard);
            } catch (Exception exception) {
                exception.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    /**
     * 扫描目标文件为一个视频文件
     * @param file
     * @return true if yes otherwise false.
     */
    @Override
    protected boolean isMediaFile(File file) {
        // The type check runs first, and the file must also exist and be both readable and
        // writable, so a read-only video is skipped.
        return MediaUtils.isPrivacyVideoFile(file) && file.exists() && file.canRead()
                && file.canWrite();
    }

    protected String getDataPath(PrivacyVideoInfo item) {
        return item.getData();
    }
}
