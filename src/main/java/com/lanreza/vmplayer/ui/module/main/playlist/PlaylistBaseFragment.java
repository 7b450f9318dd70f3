/*
 * Base screen for the list of playlists. initViews wires the list to a PlaylistAdapter, prepares a
 * popup menu plus the add, rename and delete dialogs, and registers a PlaylistChangeListener on
 * the repository's path store. A store change posts to RefreshHandler, which calls refreshList to
 * reload the adapter and switch between the list and the empty tips; onResume refreshes as well. A
 * long press records selectedPlaylist and opens the menu, whose option then shows the rename or
 * delete dialog, and the dialog listeners call the store and clear the selection. initViews must
 * run before onResume and onDestroy, which use the views and pathStore it sets.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.playlist.PlaylistPathStore;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetLoader;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * 播放列表基类
 *
 */
public abstract class PlaylistBaseFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        BaseDialogFragment.BaseDialogCallback,
        PlaylistAdapter.OnPlaylistOptionListener {

    protected PlaylistAdapter adapter;
    /**
     * Added through navigator on each long press. It reports the chosen option to onDialogAction
     * because setCallback(this) is called in initViews.
     */
    protected PlaylistMenuFragment popupMenu;
    protected InputDialog addDialog;
    protected InputDialog renameDialog;
    /**
     * Created once in initViews and reused. It acts on whatever selectedPlaylist holds when it is
     * confirmed.
     */
    protected DeleteDialog deleteDialog;
    /**
     * Set on long press and read by the rename and delete callbacks, which reset it to null on
     * confirm or cancel. onDialogAction ignores options while it is null.
     */
    protected MusicPlaylist selectedPlaylist;

    // 视图
    protected TextView loadingText;
    protected LinearLayout emptyTips;
    protected ListView listView;

    // 仓库
    protected PlaylistPathStore pathStore;
    protected PlaylistSetLoader loader;
    /**
     * The dialog listeners use it directly to create, rename and delete playlists, and
     * onItemLongClick uses it to look up the pressed playlist.
     */
    protected PlaylistSetStore store;

    // 数据监听器
    protected DataObserver dataObserver = new PlaylistChangeListener(this);

    // 刷新处理器
    Handler refreshHandler = new RefreshHandler(this);

    // Add对话框Callback
    private InputDialog.Callback addDialogCallback = new AddPlaylistDialogListener(this);
    // Rename对话框Callback
    private InputDialog.Callback renameDialogCallback = new RenamePlaylistDialogListener(this);
    // Delete对话框Callback
    private DeleteDialog.Callback deleteDialogCallback = new DeletePlaylistDialogListener(this);

    /**
     * 加载数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        // 设置点击事件
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_add, this);
        // The add icon and the create-playlist text both open the same add dialog, as onClick
        // shows.
        setClickListener(R.id.tv_create_playlist, this);

        // 获得视图
        loadingText = (TextView) findView(R.id.tv_loading);
        emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);
        listView = (ListView) findView(R.id.lv_playlist);

        // 设置列表相关
        adapter = new PlaylistAdapter(context, this);
        // This fragment is passed as the adapter's OnPlaylistOptionListener, so concrete
        // subclasses must provide onItemOptionClick.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // 实例化重命名等功能菜单
        popupMenu = new PlaylistMenuFragment();
        // Routes the menu's option choice to onDialogAction.
        popupMenu.setCallback(this);

        // 添加播放列表对话框
        addDialog = new InputDialog();
        // addDialogCallback is created at field initialization, so it already exists when setup
        // runs here.
        addDialog.setup(
                getResources().getString(R.string.fragment_play_list_add_dialog_hint),
                getResources().getString(R.string.fragment_play_list_add_dialog_left_text),
                getResources().getString(R.string.fragment_play_list_add_dialog_right_text),
                addDialogCallback);

        // 重命名播放列表对话框
        renameDialog = new InputDialog();
        // This rename dialog is replaced by a new one each time rename is chosen in onDialogAction.
        renameDialog.setup(
                getResources().getString(R.string.fragment_play_list_rename_dialog_hint),
                getResources().getString(R.string.fragment_play_list_rename_dialog_left_text),
                getResources().getString(R.string.fragment_play_list_rename_dialog_right_text),
                renameDialogCallback);

        // 删除播放列表对话框
        deleteDialog = new DeleteDialog();
        deleteDialog.setup(
                getResources().getString(R.string.fragment_play_list_delete_dialog_title),
                getResources().getString(R.string.fragment_play_list_delete_dialog_content),
                getResources().getString(R.string.fragment_play_list_delete_dialog_left_text),
                getResources().getString(R.string.fragment_play_list_delete_dialog_right_text),
                deleteDialogCallback);

        // 获得持久化存储
        pathStore = (PlaylistPathStore) PlaylistRepository.getInstance(context).getSubject();
        // All three come from PlaylistRepository.getInstance(context), the same call
        // PlaylistAdapter makes, so the adapter and the dialog listeners go through the same
        // source.
        loader = (PlaylistSetLoader) PlaylistRepository.getInstance(context).getLoader();
        store = (PlaylistSetStore) PlaylistRepository.getInstance(context).getStore();

        // 添加数据改变监听器
        pathStore.addObserver(dataObserver);

    }

    /**
     * 执行删除统计
     */
    protected void onRemoveStat() {

    }

    /**
     * 恢复（刷新列表）
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, on top of the refreshes posted by the data observer.
        refreshList();
    }

    /**
     * 销毁（移除数据改变监听器）
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer added in initViews so the store no longer posts refreshes to this
        // fragment after it is destroyed. This relies on pathStore having been set there.
        pathStore.removeObserver(dataObserver);
    }

    /**
     * 视图点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                navigator.pop();
                break;

            case R.id.iv_add:
            case R.id.tv_create_playlist:
                showAddDialog();
                break;
        }
    }

    /**
     * 添加对话框
     */
    protected void showAddDialog() {
        // Does nothing when called before initViews has created the dialog; only a dialog that is
        // shown gets tracked.
        if (addDialog != null) {
            // 显示添加对话框
            addDialog.show(fragmentManager, addDialog.getDialogTag());

            // 数据分析
            Analytics.getInstance().track("click_mine_playlist_add");
        }
    }

    /**
     * 刷新播放列表
     */
    final void refreshList() {
        // 列表重新加载
        adapter.reload();

        // 如果存在就显示
        if (adapter.getCount() > 0) {
            // Exactly one of the empty tips and the list is visible: 0 playlists shows the tips, 1
            // or more shows the list.
            emptyTips.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // 否则隐藏
            emptyTips.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 选项菜单的点击
     *
     * @param option
     */
    @Override
    public void onDialogAction(int option) {
        // When selectedPlaylist is null, for instance after a dialog listener cleared it, every
        // option does nothing. Options other than 1 and 2 are ignored as well.
        if (selectedPlaylist != null) {
            switch (option) {
                // 重命名
                case 1:
                    // 获得当前播放列表名称
                    String showText = selectedPlaylist.getName();

                    // 实例化对话框
                    renameDialog = new InputDialog();
                    // A new dialog is built each time so the arguments set below carry the current
                    // name of the selected playlist.
                    renameDialog.setup(
                            getResources().getString(R.string.fragment_play_list_rename_dialog_hint),
                            getResources().getString(R.string.fragment_play_list_rename_dialog_left_text),
                            getResources().getString(R.string.fragment_play_list_rename_dialog_right_text),
                            renameDialogCallback
                    );

                    // 预填当前名称
                    Bundle arguments = renameDialog.createArguments();
                    arguments.putString("PreShowText", showText);
                    renameDialog.setArguments(arguments);

                    // 显示对话框
                    renameDialog.show(fragmentManager, renameDialog.getDialogTag());
                    break;

                // 删除
                case 2:
                    // 弹出删除对话框
                    deleteDialog.show(fragmentManager, deleteDialog.getDialogTag());
                    // The delete listener reads selectedPlaylist only on confirm, so the selection
                    // must stay set until then.
                    break;
            }
        }
    }

    /**
     * 列表项目的长按事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // 获得选中进行长按的播放列表
        selectedPlaylist = store.getPlaylist(position);

        // 显示菜单弹窗
        navigator.addFragment(
                R.id.rl_root, popupMenu, popupMenu.getFragmentTag(),
                true,
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom
        );

        // 数据分析
        Analytics.getInstance().track("click_mine_playlist_item_long_press");

        // 返回true
        return true;
    }

}
