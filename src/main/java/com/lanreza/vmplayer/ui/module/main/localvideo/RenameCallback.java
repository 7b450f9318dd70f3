/*
 * Handles the rename dialog of the detail fragment. renameMedia returns a code: 1 replaces the
 * list entry with freshly loaded info and shows a success toast, and 2, 3 and 4 each show their
 * own failure toast. Confirm and cancel both clear selectedVideo.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import java.io.File;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

/**
 * Handles the rename dialog of the detail fragment and shows the result.
 */
class RenameCallback implements InputDialog.Callback {
    final LocalVideoDetailFragment fragment;
    
    RenameCallback(LocalVideoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onConfirm(String newName) {
        int result = fragment.scanCache.renameMedia(fragment.selectedVideo, newName);
        
        switch (result) {
            case 1:
                // The new path is built from the old one as parent path, separator, the typed
                // name, then getExtension(oldPath) appended as is; indexOf relies on selectedVideo
                // still being the list element.
                String oldPath = fragment.selectedVideo.getData();
                fragment.videos.set(fragment.videos.indexOf(fragment.selectedVideo), (VideoInfo) fragment.scanCache.loadMediaInfo(FileUtils.getParentPath(oldPath) + File.separator + newName + FileUtils.getExtension(oldPath)));
                fragment.showToast(R.string.fragment_local_video_rename_dialog_success_tips);
                break;
            case 2:
                fragment.showToast(R.string.fragment_local_video_rename_dialog_fail_tips);
                break;
            case 3:
                fragment.showToast(R.string.fragment_local_video_rename_dialog_exist_tips);
                break;
            case 4:
                fragment.showToast(R.string.fragment_local_video_rename_dialog_null_tips);
                break;
            default:
                break;
        }
        
        // Cleared after every confirm outcome, including unknown codes, and only after the list
        // lookup above has used it.
        fragment.selectedVideo = null;
    }
    
    @Override
    public void onDismiss() {}
    
    @Override
    public void onCancel(String text) {
        fragment.selectedVideo = null;
    }
}
