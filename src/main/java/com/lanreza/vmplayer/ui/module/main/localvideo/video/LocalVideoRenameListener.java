/*
 * Receives the rename dialog's outcome for the fragment's selectedVideo. Confirm passes the
 * entered title to the store's renameMedia and maps the returned code to a toast, and cancel only
 * clears the selection.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

class LocalVideoRenameListener implements InputDialog.Callback {
    final LocalVideoFragment fragment;

    LocalVideoRenameListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel(String newTitle) {
        fragment.selectedVideo = null;
    }

    @Override
    public void onConfirm(String newTitle) {
        // Codes outside 1 to 4 show no toast. Confirm and cancel both leave selectedVideo null, so
        // another rename or delete needs a new option tap first; onDismiss leaves the selection as
        // it is.
        int result = fragment.mediaOperator.renameMedia(fragment.selectedVideo, newTitle);
        // 1 = success, 2 = failure, 3 = name exists, 4 = empty name
        switch (result) {
            case 1: {
                fragment.showToast(R.string.fragment_local_video_rename_dialog_success_tips);
                break;
            }
            case 2: {
                fragment.showToast(R.string.fragment_local_video_rename_dialog_fail_tips);
                break;
            }
            case 3: {
                fragment.showToast(R.string.fragment_local_video_rename_dialog_exist_tips);
                break;
            }
            case 4: {
                fragment.showToast(R.string.fragment_local_video_rename_dialog_null_tips);
                break;
            }
            default:
                break;
        }

        fragment.selectedVideo = null;
    }
}
