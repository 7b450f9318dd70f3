/*
 * Handles the delete confirmation for PlaylistBaseFragment. Confirm deletes the fragment's
 * selectedPlaylist through its store and shows a success or failure toast. Both confirm and cancel
 * reset selectedPlaylist to null, so another menu option needs a fresh long press first.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.prinetor.R;

/**
 * 删除播放列表对话框监听器
 */

class DeletePlaylistDialogListener implements DeleteDialog.Callback {

    // 碎片
    final PlaylistBaseFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 碎片
     */
    DeletePlaylistDialogListener(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对话框确定回调
     */
    @Override
    public void onConfirm() {
        // 删除播放列表
        boolean result = fragment.store.deletePlaylist(fragment.selectedPlaylist);

        // 提示信息
        if (result) {
            // A false result from deletePlaylist selects the failure toast instead.
            fragment.showToast(R.string.fragment_play_list_delete_dialog_success_tips);
        } else {
            fragment.showToast(R.string.fragment_play_list_delete_dialog_fail_tips);
        }

        // 清空选择列表
        fragment.selectedPlaylist = null;
    }

    /**
     * 对话框取消回调
     */
    @Override
    public void onCancel() {
        // 清空选择列表
        fragment.selectedPlaylist = null;
    }

    /**
     * 对话框销毁回调
     */
    @Override
    public void onDismiss() {

    }
}
