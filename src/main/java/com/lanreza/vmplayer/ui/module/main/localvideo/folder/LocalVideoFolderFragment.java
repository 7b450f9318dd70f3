/*
 * Plugs the folder-grouped adapter into the shared local-video fragment under the tag
 * LocalVideoFolder. It records an analytics event when a scan is requested or a folder row is
 * selected; the base class decides when these hooks run.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.folder;

import com.lanreza.vmplayer.ui.module.main.localvideo.BaseLocalVideoFragment;
import com.lanreza.vmplayer.ui.module.main.localvideo.BaseVideoListAdapter;
import com.lanreza.vmplayer.util.Analytics;

public class LocalVideoFolderFragment extends BaseLocalVideoFragment {
    public LocalVideoFolderFragment() {
        tag = "LocalVideoFolder";
    }

    @Override
    protected BaseVideoListAdapter createAdapter() {
        return new LocalVideoFolderAdapter(context, listView, sorter);
    }

    @Override
    protected void onScanRequested() {
        Analytics.getInstance().track("click_mine_video_folder_scan");
    }

    @Override
    protected void onVideoSelected() {
        Analytics.getInstance().track("click_mine_video_folder_list_item");
    }
}
