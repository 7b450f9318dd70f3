/*
 * Handles the rename input dialog for the fragment's selectedMusic: confirming passes the entered
 * text to the store's renameMedia and toasts the result, cancelling forgets the selection, and
 * dismissal pops one entry from the parent's back stack.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

class RenameCallback implements InputDialog.Callback {
    final LocalMusicSongFragment fragment;

    RenameCallback(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(String text) {
        fragment.selectedMusic = null;
    }

    @Override
    public void onConfirm(String text) {
        int result = fragment.musicEditor.renameMedia(fragment.selectedMusic, text);
        // 1 shows the success tip, 2 the failure tip, 3 the name-exists tip and 4 the null-name
        // tip; any other code shows nothing.
        switch (result) {
            case 1 :
                fragment.showToast(R.string.fragment_local_music_rename_dialog_success_tips);
                break;
            case 2 :
                fragment.showToast(R.string.fragment_local_music_rename_dialog_fail_tips);
                break;
            case 3 :
                fragment.showToast(R.string.fragment_local_music_rename_dialog_exist_tips);
                break;
            case 4 :
                fragment.showToast(R.string.fragment_local_music_rename_dialog_null_tips);
                break;
        }
        // Cleared after any result, so a later menu action cannot act on this song.
        fragment.selectedMusic = null;
    }

    @Override
    public void onDismiss() {
        fragment.getParentFragment().getFragmentManager().popBackStack();
    }
}
