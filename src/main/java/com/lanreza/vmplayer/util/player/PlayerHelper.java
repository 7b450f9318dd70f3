/*
 * Starts playback from a VideoInfo or from a private video path. After null checks and a file-type
 * check through MediaUtils, playback goes to PlaybackReporter when VitamioManager reports it is
 * initialized, and to PlayerHolder otherwise. playVideo then marks a new media item as read in the
 * scan cache and records a history entry at position 0; playPrivateVideo does neither.
 */
package com.lanreza.vmplayer.util.player;

import android.content.Context;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryStore;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.model.VideoPlayHistory;
import com.lanreza.vmplayer.util.player.vitamio.PlaybackReporter;
import com.lanreza.vmplayer.util.player.vitamio.VitamioManager;

import java.io.Serializable;

public class PlayerHelper{

    public enum PlayingType implements Serializable {
        PlayingType_Sdcard, PlayingType_Online, PlayingType_Other, PlayingType_PrivateVideo;
    }

    private static PlayerHelper instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PlayerHelper getInstance() {
        if (instance == null) {
            instance = new PlayerHelper();
        }
        return instance;
    }

	/**
	 * Returns silently when the context, item, display name or path is missing, or when the path
	 * is not a video file; the start position passed on is 0.
	 */
	public void playVideo(Context context, VideoInfo videoInfo, PlayingType playingType) {

		if(context == null) {
			return;
		}

		if (videoInfo == null) {
			return;
		}

		String displayName = videoInfo.getDisplayName();
		if (displayName == null) {
			return;
		}

		String url = videoInfo.getData();
		if (url == null) {
			return;
		}

		if (!MediaUtils.isVideoFile(url)) {
			return;
		}

        if (VitamioManager.getInstance().isInitialized()) {
            PlaybackReporter.getInstance().play(context, displayName, url, 0, playingType);
        } else {
            PlayerHolder.getInstance().play(context, displayName, url, 0, playingType);
        }

        // Runs as soon as the play request is issued, whether or not playback later succeeds.
        updateMediaStatus(context, videoInfo);
        saveHistory(context, videoInfo);
    }

    /**
     * 播放私密视频
     * @param context
     * @param videoTitle
     * @param videoUrl
     */
    public void playPrivateVideo(Context context, String videoTitle, String videoUrl) {

        if(context == null) {
            return;
        }

        if (videoTitle == null) {
            return;
        }

        if (videoUrl == null) {
            return;
        }

        if (!MediaUtils.isPrivacyVideoFile(videoUrl)) {
            return;
        }

        if (VitamioManager.getInstance().isInitialized()) {
            PlaybackReporter.getInstance().play(context, videoTitle, videoUrl, 0, PlayingType.PlayingType_PrivateVideo);
        } else {
            PlayerHolder.getInstance().play(context, videoTitle, videoUrl, 0, PlayingType.PlayingType_PrivateVideo);
        }
    }

    /**
     * Only items flagged as new are marked read, keyed by their data path; any failure, including
     * a store that is not a VideoScanCache, is printed and swallowed.
     */
    private void updateMediaStatus(Context context, VideoInfo videoInfo) {
        try {
            if (context != null && videoInfo != null && videoInfo.isNewMedia()) {
                HistoryRepository repository = HistoryRepository.getInstance(context);
                VideoScanCache videoScanCache = (VideoScanCache) repository.getStore();
                videoScanCache.markAsRead(videoInfo.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call adds a new entry stamped with the current wall-clock time and a resume position of
     * 0; failures are printed and swallowed.
     */
    private void saveHistory(Context context, VideoInfo videoInfo) {
        if(context == null || videoInfo == null) {
            return;
        }
        try {
            VideoPlayHistory playHistory = new VideoPlayHistory();
            playHistory.setMediaInfo(videoInfo);
            playHistory.setPlayTime(System.currentTimeMillis());
            playHistory.setPlayTo(0);
            VideoHistoryStore historyStore = (VideoHistoryStore) VideoCacheManager.getInstance(context).getStore();
            historyStore.addHistory(playHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
