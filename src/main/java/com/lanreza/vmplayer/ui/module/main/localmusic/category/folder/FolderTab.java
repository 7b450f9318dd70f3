/*
 * Folder tab of the local music screen: it tags itself "LocalMusicFolder", builds a
 * FolderListAdapter from the fragment's context, list view and sorter, and records an analytics
 * event when a scan starts or a song list opens.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.folder;

import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseLocalMusicFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.lanreza.vmplayer.util.Analytics;

/**
 * 文件夹
 */
public class FolderTab extends BaseLocalMusicFragment {

    public FolderTab() {
        tag = "LocalMusicFolder";
    }


    @Override
    protected void startScan() {
        Analytics.getInstance().track("click_mine_music_folder_scan");
    }

    @Override
    protected BaseMusicAdapter createAdapter() {
        return new FolderListAdapter(context, listView, sorter);
    }

    @Override
    protected void onSongListOpened() {
        Analytics.getInstance().track("click_mine_music_folder_list_item");
    }

}
