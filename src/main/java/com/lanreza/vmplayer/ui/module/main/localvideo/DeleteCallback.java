package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

/**
 * Handles the delete confirmation of the detail fragment and shows the result.
 */
class DeleteCallback implements DeleteDialog.Callback {
    final LocalVideoDetailFragment fragment;
    
    DeleteCallback(LocalVideoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onConfirm() {
        // Deletes the selected video and reports success or failure as a toast.
        boolean success = fragment.scanCache.deleteMedia(fragment.selectedVideo);
        
        if (success) {
            fragment.showToast(R.string.fragment_local_video_delete_dialog_success_tips);
        } else {
            fragment.showToast(R.string.fragment_local_video_delete_dialog_fail_tips);
        }
        
        // Like cancel, this clears the selection so a later confirm cannot reuse it; onDismiss
        // keeps it.
        fragment.selectedVideo = null;
    }
    
    @Override
    public void onDismiss() {}
    
    @Override
    public void onCancel() {
        fragment.selectedVideo = null;
    }
}
