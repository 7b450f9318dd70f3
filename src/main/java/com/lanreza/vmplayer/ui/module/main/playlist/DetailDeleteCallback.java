/*
 * Handles the answer to the song delete dialog of the playlist detail fragment. Confirming removes
 * the fragment's selected song from its playlist through the set store and shows a success or
 * failure toast, depending on what the removal returns.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

class DetailDeleteCallback implements DeleteDialog.Callback {
    final PlaylistDetailFragment fragment;

    DetailDeleteCallback(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        if (fragment.playlistSetStore.removeMusic(fragment.playlist, fragment.selectedMusic)) {
            fragment.showToast(R.string.fragment_play_list_music_delete_dialog_success_tips);
        } else {
            fragment.showToast(R.string.fragment_play_list_music_delete_dialog_fail_tips);
        }
        // Cleared after both confirm and cancel, so a later menu action needs a fresh selection.
        fragment.selectedMusic = null;
    }

    @Override
    public void onCancel() {
        fragment.selectedMusic = null;
    }

    @Override
    public void onDismiss() {

    }
}
