/*
 * Handles the delete dialog's answers for the song held in the fragment's selectedMusic: it
 * deletes the file, updates the shown list, clears the selection and pops the navigator on
 * dismiss.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

class DeleteDialogListener implements DeleteDialog.Callback {
  final LocalMusicDetailFragment fragment;
  DeleteDialogListener (LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }


  @Override public void onCancel() {
    fragment.selectedMusic = null;
  }

  @Override public void onConfirm() {
    boolean result = fragment.musicFileOperator.deleteMedia(fragment.selectedMusic);
    // Only a successful delete removes the song from musicList, and the screen shows the removal
    // only after the next refreshList.
    if (result) {
      fragment.musicList.remove(fragment.selectedMusic);
      fragment.showToast(R.string.fragment_local_music_delete_dialog_success_tips);
    } else {
      fragment.showToast(R.string.fragment_local_music_delete_dialog_fail_tips);
    }
    fragment.selectedMusic = null;
  }

  @Override public void onDismiss() {
    fragment.navigator.pop();
  }
}
