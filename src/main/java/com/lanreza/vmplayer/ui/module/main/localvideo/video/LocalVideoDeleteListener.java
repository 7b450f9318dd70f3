/*
 * Receives the delete dialog's outcome for the fragment's selectedVideo. Confirm deletes the video
 * through the store, and cancel only clears the selection.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

class LocalVideoDeleteListener implements DeleteDialog.Callback {
    final LocalVideoFragment fragment;

    LocalVideoDeleteListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
        fragment.selectedVideo = null;
    }

    @Override
    public void onConfirm() {
        // selectedVideo is cast to MediaInfo for deleteMedia. The boolean result picks the success
        // or failure toast, and the selection is cleared either way.
        boolean result = fragment.mediaOperator.deleteMedia((MediaInfo) fragment.selectedVideo);
        if (result) {
            fragment.showToast(R.string.fragment_local_video_delete_dialog_success_tips);
        } else {
            fragment.showToast(R.string.fragment_local_video_delete_dialog_fail_tips);
        }

        fragment.selectedVideo = null;
    }
}
