/*
 * Applies the name typed in the input dialog to the fragment's selectedMusic. On success it swaps
 * the old entry in musicList for song info freshly loaded from the new path. Cancel and confirm
 * both reset selectedMusic to null.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

import java.io.File;

class RenameDialogListener implements InputDialog.Callback {
  final LocalMusicDetailFragment fragment;

  RenameDialogListener(LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCancel(String reason) {
    fragment.selectedMusic = null;
  }

  @Override public void onConfirm(String newName) {
    int result = fragment.musicFileOperator.renameMedia(fragment.selectedMusic, newName);
    // 1 renamed, 2 failed, 3 name already exists, 4 empty name
    switch (result) {
      case 1:
        // The new path is the old file's parent, a separator, the typed name and the old file's
        // extension, so the extension hidden in the dialog is kept; the reloaded song takes the
        // same index, keeping the list order.
        String oldPath = fragment.selectedMusic.getData();
        fragment.musicList.set(fragment.musicList.indexOf(fragment.selectedMusic), fragment.musicFileOperator.loadMediaInfo(FileUtils.getParentPath(oldPath) + File.separator + newName + FileUtils.getExtension(oldPath)));
        fragment.showToast(R.string.fragment_local_music_rename_dialog_success_tips);
        break;

      case 2:
        fragment.showToast(R.string.fragment_local_music_rename_dialog_fail_tips);
        break;

      case 3:
        fragment.showToast(R.string.fragment_local_music_rename_dialog_exist_tips);
        break;

      case 4:
        fragment.showToast(R.string.fragment_local_music_rename_dialog_null_tips);
        break;
    }
    // Cleared after every outcome, failures included.
    fragment.selectedMusic = null;
  }

  @Override public void onDismiss() {
    fragment.navigator.pop();
  }
}
