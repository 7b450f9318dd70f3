/*
 * Shows every video held by the repository's store in a fast-scroll IndexListView and keeps the
 * list current. The data-source observer and the thumbnail listener both post message 1 to
 * handler, which calls refreshList; onResume and sort changes also refresh. refreshList reloads
 * the adapter and then picks which of the list, the loading text and the empty tips is visible. An
 * option tap stores the row's video in selectedVideo and opens LocalVideoMenuFragment. The menu's
 * action code opens a rename or delete dialog, whose listeners act on selectedVideo and then clear
 * it.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.VideoPlayerCache;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.AlternateMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

/**
 * Video fragment, show all videos in local storage.
 */
public class LocalVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseDialogFragment.BaseDialogCallback, LocalVideoListAdapter.OnVideoOptionClickListener {
    private TextView loadingText;
    private LinearLayout emptyTips;
    private IndexListView listView;

    private LocalVideoListAdapter adapter;

    /**
     * Package-private so the rename and delete listeners can call renameMedia and deleteMedia on
     * it.
     */
    VideoScanCache mediaOperator;
    private VideoPathCache mediaScanner;
    private VideoPlayerCache scanSettings;
    private ThumbnailLoader thumbnailLoader;

    private AlternateMediaDataSorter sortConfig;

    /**
     * The video that the option menu and the dialogs act on. It is set in onOptionClick and
     * cleared by the rename and delete listeners when their dialog is confirmed or cancelled.
     */
    VideoInfo selectedVideo;

    private DataObserver dataListener = new LocalVideoDataListener(this);
    /**
     * A Handler built with no arguments is tied to the looper of the thread that constructs this
     * fragment, so refreshList runs there even when a listener fires on another thread.
     */
    Handler handler = new LocalVideoHandler(this);
    private ThumbnailLoader.LoadListener thumbnailListener = new LocalVideoPlayerListener(this);

    private InputDialog.Callback renameListener = new LocalVideoRenameListener(this);
    private DeleteDialog.Callback deleteListener = new LocalVideoDeleteListener(this);

    public LocalVideoFragment() {
        tag = "LocalVideoVideo";
        lazyLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_video_video, container, false);

        initViews();
        afterInit();

        return rootView;
    }

    @Override
    protected void loadData() {

    }

    protected void initViews() {
        setClickListener(R.id.tv_scan_video, this);

        // Must exist before the adapter, because the adapter's constructor already calls reload
        // and sorts with this sorter. For the same reason listView is looked up first, since
        // reload binds the index to it.
        sortConfig = new AlternateMediaDataSorter();

        loadingText = (TextView) findView(R.id.tv_loading);
        emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);
        listView = (IndexListView) findView(R.id.lv_local_video);
        adapter = new LocalVideoListAdapter(context, listView, this, sortConfig);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setIndexPadding(0);
        listView.setOnItemClickListener(this);

        // The subject, loader and store of one repository instance are cast to their concrete
        // cache types. The observer added here is removed in onDestroyView.
        mediaScanner = (VideoPathCache) HistoryRepository.getInstance(context).getSubject();
        scanSettings = (VideoPlayerCache) HistoryRepository.getInstance(context).getLoader();
        mediaOperator = (VideoScanCache) HistoryRepository.getInstance(context).getStore();
        mediaScanner.addObserver(dataListener);

        thumbnailLoader = VideoThumbnailCache.getInstance(context);
        // Also removed in onDestroyView; each loaded thumbnail triggers a list refresh through
        // handler.
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void afterInit() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the store on every resume, in addition to the refreshes driven by the
        // observer.
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mediaScanner.removeObserver(dataListener);
        thumbnailLoader.removeListener(thumbnailListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_video: {
                onScanClick();
                Analytics.getInstance().track("click_mine_video_video_scan");
                break;
            }
            default:
                break;
        }
    }

    public int getVideoCount() {
        // Returns 0 while initViews has not yet created the adapter.
        return adapter == null ? 0 : adapter.getCount();
    }

    public void updateSort(MediaDataSorter.SortType sortType, boolean ascending) {
        // A null sort type changes nothing and skips the reload. Otherwise type and direction are
        // both set before a single reload.
        if (sortType != null) {
            sortConfig.setSortType(sortType);
            sortConfig.setAscending(ascending);
            refreshList();
        }
    }

    private void onScanClick() {
        mediaScanner.ensureCacheLoading();
        // Checked right after ensureCacheLoading. If a scan is running, an empty list shows loading text
        // instead of the empty tips.
        if (scanSettings.isRunning()) {
            updateEmptyState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // During a phone call a row tap does nothing at all.
        boolean isInCall = PhoneUtils.isInCall(context);
        if (!isInCall) {
            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
            // Music that is playing is paused and released before the video starts.
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
                musicPlayer.release();
            }

            VideoInfo video = adapter.getVideo(position);
            // getVideo returns null for an out-of-range position, and then nothing plays and
            // nothing is tracked.
            if (video != null) {
                PlayerHelper.getInstance().playVideo(context, video, PlayerHelper.PlayingType.PlayingType_Sdcard);
                Analytics.getInstance().track("click_mine_video_video_list_item");
            }
        }
    }

    /**
     * A true refreshing flag means a scan is under way: with no rows the loading text replaces the
     * list, and the empty tips stay hidden. A false flag shows either the list or the empty tips,
     * never the loading text. For example, a scan with 0 rows shows only the loading text, and the
     * next refresh with 0 rows swaps it for the empty tips.
     */
    private void updateEmptyState(boolean refreshing) {
        if (refreshing) {
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            emptyTips.setVisibility(View.GONE);

        } else {
            if (adapter.getCount() > 0) {
                emptyTips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter reloads first so getCount is current when visibility is decided. Each refresh
     * therefore hides any loading text that onScanClick showed.
     */
    final void refreshList() {
        adapter.reload();
        updateEmptyState(false);
    }

    @Override
    public void onOptionClick(int position) {
        // Can be null for an out-of-range position; onDialogAction then ignores every action.
        selectedVideo = adapter.getVideo(position);
        LocalVideoMenuFragment videoMenu = new LocalVideoMenuFragment();
        // The menu's action comes back through onDialogAction. The menu is added to rl_root
        // through the parent fragment's navigator with slide animations, so the parent must be a
        // BaseFragment.
        videoMenu.setCallback(this);
        ((BaseFragment) getParentFragment()).navigator.addFragment(R.id.rl_root, videoMenu,
                videoMenu.getFragmentTag(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().track("click_mine_video_video_item_option");
    }

    @Override
    public void onDialogAction(int action) {
        // With no selection, every action code is ignored.
        if (selectedVideo != null) {
            // 1 = rename, 2 = delete
            switch (action) {
                case 1: {
                    showRenameDialog();
                    break;
                }
                case 2: {
                    showDeleteDialog();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showRenameDialog() {
        try {
            // Any exception from here on is caught below; in that case no dialog appears and
            // selectedVideo stays set.
            String fileName = selectedVideo.getFileName();

            InputDialog dialog = new InputDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_video_rename_dialog_hint),
                    getResources().getString(R.string.fragment_local_video_rename_dialog_left_text),
                    getResources().getString(R.string.fragment_local_video_rename_dialog_right_text),
                    renameListener);

            Bundle args = dialog.createArguments();
            // The rename field is prefilled under the PreShowText key with the file name passed
            // through stripExtension.
            args.putString("PreShowText", FileUtils.stripExtension(fileName));
            dialog.setArguments(args);

            dialog.show(fragmentManager, dialog.getDialogTag());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog() {
        try {
            // As with renaming, a failure is only printed and leaves selectedVideo set; the
            // dialog's buttons reach deleteListener.
            DeleteDialog dialog = new DeleteDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_video_delete_dialog_title),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_content),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_left_text),
                    getResources().getString(R.string.fragment_local_video_delete_dialog_right_text),
                    deleteListener);
            dialog.show(fragmentManager, dialog.getDialogTag());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
