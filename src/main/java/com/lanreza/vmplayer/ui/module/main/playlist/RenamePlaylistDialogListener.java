/*
 * Handles the rename input dialog for PlaylistBaseFragment. On confirm it renames selectedPlaylist
 * to the typed text through the fragment's store and shows a toast chosen by the result code.
 * Confirm and cancel both reset selectedPlaylist to null, while onDismiss leaves it as it is.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

/**
 * 重命名播放列表对话框监听器
 */

class RenamePlaylistDialogListener implements InputDialog.Callback {

    // 碎片
    final PlaylistBaseFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 碎片
     */
    RenamePlaylistDialogListener(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对话框确定回调
     *
     * @param text 新标题
     */
    @Override
    public void onConfirm(String text) {
        // 重命名播放列表
        int code = fragment.store.renamePlaylist(fragment.selectedPlaylist, text);

        // 提示信息
        switch (code) {

            // 成功
            case 1:
                // A code other than 1, 2 or 3 shows no toast, but the selection is still cleared
                // after the switch.
                fragment.showToast(R.string.fragment_play_list_rename_dialog_success_tips);
                break;

            // 重命名失败
            case 2:
                fragment.showToast(R.string.fragment_play_list_rename_dialog_fail_tips);
                break;

            // 重复的列表名称
            case 3:
                fragment.showToast(R.string.fragment_play_list_rename_dialog_exist_tips);
                break;
        }

        // 清空选择列表
        fragment.selectedPlaylist = null;
    }

    /**
     * 对话框取消回调
     *
     * @param text 原始标题
     */
    @Override
    public void onCancel(String text) {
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
