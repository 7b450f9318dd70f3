/*
 * Scan cache for privacy videos that uses the cache name PrivacyVideoScanCache.db, keys each
 * PrivacyVideoInfo by its data path and parses entries with LocalVideoInfoProvider. Import and
 * export hand a video to PrivacyVideoUtils to encrypt or decrypt it and pass back its boolean
 * result.
 */
package com.lanreza.vmplayer.api.data.privacy;

import com.lanreza.vmplayer.api.common.PrivacyVideoUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;
import com.lanreza.vmplayer.api.data.model.PrivacyVideoInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.thumbnail.LocalVideoInfoProvider;

public class PrivacyVideoScanCache extends MusicScanner {

    @Override
    protected String getCacheName() {
        return "PrivacyVideoScanCache.db";
    }

    @Override
    public String getPath(Object item) {
        // Casts the item, so anything other than a PrivacyVideoInfo or null throws
        // ClassCastException; a null item gives a null key through getDataKey.
        return getDataKey((PrivacyVideoInfo) item);
    }

    protected PrivacyVideoScanCache(DataHub hub) {
        super(hub);
        this.mediaParser = LocalVideoInfoProvider.getInstance(context);
    }

    public String getDataKey(PrivacyVideoInfo video) {
        return video == null ? null : video.getData();
    }

    /**
     * Moves the video into private storage with PrivacyVideoUtils.encryptVideo; true on success.
     */
    public boolean importVideo(VideoInfo videoInfo) {
        return PrivacyVideoUtils.encryptVideo(videoInfo);
    }

    /**
     * Counterpart of importVideo: returns whatever PrivacyVideoUtils.decryptVideo reports.
     */
    public boolean exportVideo(PrivacyVideoInfo privacyVideoInfo) {
        return PrivacyVideoUtils.decryptVideo(privacyVideoInfo);
    }
}
