/*
 * Handles the create-playlist input dialog for PlaylistBaseFragment. On confirm it asks the
 * fragment's store to create a playlist with the typed name and shows a toast chosen by the
 * returned result code. Cancel and dismiss do nothing, and unlike rename and delete this listener
 * never touches selectedPlaylist.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.prinetor.R;

/**
 * 添加播放列表对话框监听器
 */

class AddPlaylistDialogListener implements InputDialog.Callback {

    // 碎片
    final PlaylistBaseFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 碎片
     */
    AddPlaylistDialogListener(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对话框确定回调
     *
     * @param text 新列表名称
     */
    @Override
    public void onConfirm(String text) {

        // 创建播放列表
        int code = fragment.store.createPlaylist(text);

        // 提示信息
        switch (code) {
            // 成功
            case 1:
                // A code outside 1 to 3 matches no case and shows no toast.
                fragment.showToast(R.string.fragment_play_list_add_dialog_success_tips);
                break;
            // 创建失败
            case 2:
                fragment.showToast(R.string.fragment_play_list_add_dialog_fail_tips);
                break;
            // 重复的列表名称
            case 3:
                fragment.showToast(R.string.fragment_play_list_add_dialog_exist_tips);
                break;
        }
    }

    /**
     * 对话框取消回调
     *
     * @param text 原始标题
     */
    @Override
    public void onCancel(String text) {

    }

    /**
     * 对话框销毁回调
     */
    @Override
    public void onDismiss() {

    }
}
