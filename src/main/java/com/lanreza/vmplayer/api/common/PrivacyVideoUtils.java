/*
 * Moves a video in and out of its private form by renaming it within its own directory:
 * encryptVideo appends .ucpvf, decryptVideo strips it, and getPrivacyVideoName shows the name
 * without it. Neither move overwrites an existing file. Failed moves and exceptions are reported
 * as Analytics events carrying the old and new paths or the exception message. Both moves return
 * true only when FileUtils.moveFile succeeds.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;

import com.lanreza.vmplayer.api.data.model.PrivacyVideoInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.io.File;

public class PrivacyVideoUtils {

    public static boolean encryptVideo(VideoInfo videoInfo) {
        boolean result = false;

        if (videoInfo == null) {
            return result;
        }

        String videoPath = videoInfo.getMediaPath();
        if (videoPath == null) {
            return result;
        }

        File videoFile = new File(videoPath);
        // A directory or a missing path gives false with no move and no event.
        if (!videoFile.exists() || !videoFile.isFile()) {
            return result;
        }

        try {
            String parentDir = videoFile.getParent();
            String fileName = videoFile.getName();
            String newFileName = fileName + ".ucpvf";
            String newVideoPath = parentDir + File.separator + newFileName;
            File newVideoFile = new File(newVideoPath);
            // If the target already exists, for example a.mp4.ucpvf, the result is false with no
            // event.
            if (!newVideoFile.exists()) {
                if (FileUtils.moveFile(videoPath, newVideoPath)) {
                    result = true;
                } else {
                    Analytics.getInstance().track("mine_privacy_video_import_encrypt_error", "msg", "moveFile_error", "old_path", videoPath, "new_path", newVideoPath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Analytics.getInstance().track("mine_privacy_video_import_encrypt_exception", "msg", ex.getMessage());
        }

        return result;
    }

    public static boolean decryptVideo(PrivacyVideoInfo videoInfo) {
        boolean result = false;

        if (videoInfo == null) {
            return result;
        }

        String videoPath = videoInfo.getMediaPath();
        if (videoPath == null) {
            return result;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists() || !videoFile.isFile()) {
            return result;
        }

        try {
            String parentDir = videoFile.getParent();
            String fileName = videoFile.getName();
            // Example: movie.mp4.ucpvf has .ucpvf at index 9, so the restored name is movie.mp4. A
            // name without .ucpvf gives false silently.
            int suffixIndex = fileName.lastIndexOf(".ucpvf");
            if (suffixIndex != -1) {
                String newFileName = fileName.substring(0, suffixIndex);
                String newVideoPath = parentDir + File.separator + newFileName;

                File newVideoFile = new File(newVideoPath);
                if (!newVideoFile.exists()) {
                    if (FileUtils.moveFile(videoPath, newVideoPath)) {
                        result = true;
                    } else {
                        Analytics.getInstance().track("mine_privacy_video_export_decrypt_error", "msg", "moveFile_error", "old_path", videoPath, "new_path", newVideoPath);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Analytics.getInstance().track("mine_privacy_video_export_decrypt_exception", "msg", ex.getMessage());
        }

        return result;
    }

    /**
     * Returns the text between the last separator and the last .ucpvf, for example
     * /dir/clip.mp4.ucpvf gives clip.mp4. A null context gives an empty string. A null path, no
     * separator, a trailing separator or no .ucpvf gives the localized default name.
     */
    public static String getPrivacyVideoName(Context context, String videoPath) {
        String videoName = "";
        if (context == null) {
            return videoName;
        }

        videoName = context.getString(R.string.fragment_private_video_default_file_name);

        if (videoPath == null) {
            return videoName;
        }

        try {
            int lastSeparatorIndex = videoPath.lastIndexOf(File.separator);
            // The second test catches a path that ends in the separator, where no name follows it.
            if ((lastSeparatorIndex == -1) || (lastSeparatorIndex + 1 > videoPath.length() - 1)) {
                return videoName;
            }

            int suffixIndex = videoPath.lastIndexOf(".ucpvf");
            if (suffixIndex != -1) {
                videoName = videoPath.substring(lastSeparatorIndex + 1, suffixIndex);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return videoName;
    }
}
