/*
 * Shows the videos of one group handed over in its arguments, sorted by name in a VideoListAdapter
 * with a letter index. On every resume it asks the shared VideoPathCache to load, drops entries
 * whose files no longer exist, and rebinds the list and the title. A tap plays the video unless a
 * call is active, pausing and releasing the music player first. A row's option button opens
 * LocalVideoMenuFragment, whose result code leads to a rename or delete dialog for the video kept
 * in selectedVideo. Listeners on the path cache and the thumbnail loader are added in initViews
 * and removed in onDestroyView.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localvideo.video.LocalVideoMenuFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalVideoDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseDialogFragment.BaseDialogCallback, VideoListAdapter.OnOptionClickListener {
    private String folderName;
    private TextView titleView;
    private IndexListView listView;
    /**
     * The working copy of the group: reloadVideos removes missing files from it for good, while
     * the adapter keeps its own sorted copy.
     */
    List<VideoInfo> videos = new ArrayList();
    private VideoListAdapter adapter;

    private VideoPathCache mediaModel;
    VideoScanCache scanCache;

    private DataObserver dataObserver = new DataChangeListener(this);
    private ThumbnailLoader thumbnailLoader;
    Handler handler = new PresenterHandler(this);

    /**
     * Set by onOptionClick and read later by onDialogAction; it stays set after the dialog closes.
     */
    VideoInfo selectedVideo;
    private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateListener(this);
    private InputDialog.Callback renameListener = new RenameCallback(this);
    private DeleteDialog.Callback deleteListener = new DeleteCallback(this);

    public LocalVideoDetailFragment() {
        tag = "LocalVideoDetail";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_video_detail, container, false);
        initViews();
        initExtras();
        return rootView;
    }

    protected void initData() {
        // With no arguments, the title is empty and there are no videos.
        videos.clear();
        if (getArguments() == null) {
            folderName = "";
            return;
        }

        folderName = getArguments().getString("VideoListName");
        if (folderName == null) {
            folderName = "";
        }
        // A name that is an existing path is shortened with FileUtils.getFileName; new
        // File("").exists() is false, so an empty name stays empty.
        if (new File(folderName).exists()) {
            folderName = FileUtils.getFileName(folderName);
        }

        // Reads the wrapper stored by BaseLocalVideoFragment.onItemClick; a missing wrapper or
        // list leaves the screen empty.
        BaseVideoListAdapter.VideoListWrapper wrapper = (BaseVideoListAdapter.VideoListWrapper) getArguments().getSerializable("VideoList");
        if (wrapper != null && wrapper.getVideos() != null) {
            videos.addAll(wrapper.getVideos());
        }
    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_scan_video, this);

        titleView = (TextView) findView(R.id.tv_header);
        titleView.setSelected(true);

        listView = (IndexListView) findView(R.id.lv_local_video);
        // This fragment is the adapter's option listener, so option taps reach onOptionClick.
        adapter = new VideoListAdapter(context, listView, this);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setIndexPadding(0);
        listView.setOnItemClickListener(this);


        // These are the same repository objects that the folder screen observes.
        mediaModel = (VideoPathCache) HistoryRepository.getInstance(context).getSubject();
        scanCache = (VideoScanCache) HistoryRepository.getInstance(context).getStore();

        mediaModel.addObserver(dataObserver);

        thumbnailLoader = VideoThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void initExtras() {
    }

    public void onResume() {
        super.onResume();
        // Asks the shared cache to load, then filters and shows the local list without waiting for
        // that load.
        mediaModel.ensureCacheLoading();
        reloadVideos();
    }

    public void onDestroyView() {
        super.onDestroyView();
        mediaModel.removeObserver(dataObserver);
        thumbnailLoader.removeListener(thumbnailListener);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Pops the fragment manager's back stack, returning to the screen that added this
                // one.
                fragmentManager.popBackStack();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing while the phone is in a call.
        if (!PhoneUtils.isInCall(context)) {
            if (MusicPlayer.getInstance(context).isPlaying()) {
                // Any playing music is paused and released before the video starts.
                MusicPlayer.getInstance(context).pause();
                MusicPlayer.getInstance(context).release();
            }
            // Out-of-range positions give null, and then nothing plays.
            VideoInfo video = adapter.getVideo(position);
            if (video != null) {
                PlayerHelper.getInstance().playVideo(context, video, PlayerHelper.PlayingType.PlayingType_Sdcard);
                Analytics.getInstance().track("click_mine_video_detail_list_item");
            }
        }
    }

    private void refreshTitle() {
        if (folderName == null) {
            titleView.setText("");
        } else {
            titleView.setText(folderName);
        }
    }

    final void reloadVideos() {
        // Drops every entry whose getData path no longer exists, before the adapter sorts the rest
        // by name.
        for (Iterator<VideoInfo> it = videos.iterator(); it.hasNext();) if (!new File(it.next().getData()).exists()) it.remove();
        adapter.setVideos(videos);
        refreshTitle();
    }

    /**
     * selectedVideo is kept for the menu callback. An out-of-range position leaves it null, and
     * then onDialogAction does nothing.
     */
    public void onOptionClick(int position) {
        selectedVideo = adapter.getVideo(position);
        LocalVideoMenuFragment menu = new LocalVideoMenuFragment();
        menu.setCallback(this);
        navigator.addFragment(R.id.rl_root, menu, menu.getFragmentTag(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().track("click_mine_video_detail_item_option");
    }

    public void onDialogAction(int resultCode) {
        if (selectedVideo != null) {
            // Menu result 1 renames and 2 deletes; any other code does nothing.
            switch (resultCode) {
                case 1:
                    renameVideo();
                    break;
                case 2:
                    deleteVideo();
                    break;
            }
        }
    }

    private void renameVideo() {
        try {
            String fileName = selectedVideo.getFileName();
            InputDialog dialog = new InputDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_video_rename_dialog_hint),
                    getResources().getString(R.string.fragment_local_video_rename_dialog_left_text),
                    getResources().getString(R.string.fragment_local_video_rename_dialog_right_text), renameListener);

            Bundle bundle = dialog.createArguments();
            // The input is pre-filled with the file name minus its extension, under "PreShowText".
            bundle.putString("PreShowText", FileUtils.stripExtension(fileName));
            dialog.setArguments(bundle);

            // Any exception while building or showing the dialog is printed, and no dialog
            // appears.
            dialog.show(fragmentManager, dialog.getDialogTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteVideo() {
        try {
            DeleteDialog dialog = new DeleteDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_video_delete_dialog_title),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_content),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_left_text),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_right_text), deleteListener);
            // The delete dialog reports through deleteListener; failures are printed and
            // swallowed, as with rename.
            dialog.show(fragmentManager, dialog.getDialogTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
