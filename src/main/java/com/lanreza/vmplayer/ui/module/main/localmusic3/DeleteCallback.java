/*
 * Handles the delete confirmation dialog for the song held in the fragment's selectedMusic:
 * confirming asks the music store to delete it and toasts the result, and cancelling just forgets
 * the selection.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

class DeleteCallback implements DeleteDialog.Callback {
    final LocalMusicSongFragment fragment;

    DeleteCallback(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.selectedMusic = null;
    }

    @Override
    public void onConfirm() {
        // selectedMusic is cleared on both confirm and cancel, so a later dialog cannot delete a
        // stale song.
        boolean result = fragment.musicEditor.deleteMedia(fragment.selectedMusic);
        if (result) {
            fragment.showToast(R.string.fragment_local_music_delete_dialog_success_tips);
        }
        else {
            fragment.showToast(R.string.fragment_local_music_delete_dialog_fail_tips);
        }
        fragment.selectedMusic = null;
    }

    @Override
    public void onDismiss() {
        // On dismissal, one entry is popped from the parent fragment's back stack, the same step
        // RenameCallback and setAsRingtone take.
        fragment.getParentFragment().getFragmentManager().popBackStack();
    }
}
