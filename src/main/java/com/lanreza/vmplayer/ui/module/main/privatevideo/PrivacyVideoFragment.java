/*
 * Shows the user's private videos and keeps the list in step with FolderLoaderHub's stores. Store
 * changes and finished thumbnails post message 1, and the handler turns it into reload, which
 * refreshes the adapter, sets the views to match the scanner state and may start a first scan.
 * Tapping a row plays the video after stopping any music. The add and import buttons open the
 * import fragment, and each row's option button opens a menu whose option 4 exports the selected
 * video.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.common.PrivacyVideoUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.privacy.FolderLoaderHub;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoPathCache;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoPlayerCache;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoScanCache;
import com.lanreza.vmplayer.api.data.model.PrivacyVideoInfo;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

/**
 * 私密视频列表页
 */
public class PrivacyVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseDialogFragment.BaseDialogCallback, PrivacyVideoAdapter.OnOptionClickListener {

    private ImageView refreshView;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private LinearLayout emptyTips;

    private ListView listView;
    private PrivacyVideoAdapter adapter;

    /**
     * Set by onOptionClick and used once by onDialogAction, which then clears it.
     */
    private PrivacyVideoInfo selectedVideo;
    /**
     * Created on first use and reused for every later import dialog.
     */
    private PrivateVideoImportFragment importFragment;
    /**
     * The instance created in initViews is replaced by a fresh menu on every option click.
     */
    private PrivateVideoMenuFragment optionMenu;
    private PrivacyVideoInfo playingVideo;

    private PrivacyVideoPathCache videoStore;
    private PrivacyVideoPlayerCache videoScanner;
    private PrivacyVideoScanCache exportStore;
    private DataObserver dataListener = new PrivacyVideoDataListener(this);
    /**
     * Package-visible so the listener classes can post to it; it is bound to the looper of the
     * thread that constructs the fragment.
     */
    Handler handler = new PrivacyVideoHandler(this);

    /**
     * Static, so it is shared by all instances: the automatic scan happens once for the class, and
     * only on a reload that finds the scanner idle.
     */
    private static boolean firstLoad = true;

    private ThumbnailLoader thumbnailLoader;
    private final String logTag = "PrivacyVideo";
    private ThumbnailLoader.LoadListener thumbnailListener = new PrivacyVideoPlayerListener(this);

    public PrivacyVideoFragment() {
        this.tag = "PrivateVideo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_private_video, container, false);
        initViews();
        initExtra();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    protected void initViews() {
        setClickListener(R.id.iv_back, PrivacyVideoFragment.this);
        setClickListener(R.id.iv_refresh, PrivacyVideoFragment.this);
        setClickListener(R.id.iv_add, PrivacyVideoFragment.this);
        setClickListener(R.id.tv_import_video, PrivacyVideoFragment.this);

        refreshView = (ImageView) findView(R.id.iv_refresh);
        loadingBar = (ProgressBar) findView(R.id.pb_loading);
        loadingText = (TextView) findView(R.id.tv_loading);
        emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);

        listView = (ListView) findView(R.id.lv_private_video);
        // The fragment is also the adapter's option listener, so row option buttons end up in
        // onOptionClick.
        adapter = new PrivacyVideoAdapter(context, PrivacyVideoFragment.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(PrivacyVideoFragment.this);

        optionMenu = new PrivateVideoMenuFragment();
        optionMenu.setCallback(PrivacyVideoFragment.this);

        videoStore = (PrivacyVideoPathCache) FolderLoaderHub.getInstance(context).getSubject();
        videoScanner = (PrivacyVideoPlayerCache) FolderLoaderHub.getInstance(context).getLoader();
        exportStore = (PrivacyVideoScanCache) FolderLoaderHub.getInstance(context).getStore();
        // Registered here because initViews runs on each onCreateView, and removed in
        // onDestroyView, so each view registers once.
        videoStore.addObserver(dataListener);
        thumbnailLoader = VideoThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void initExtra() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes from the stores, so changes made while the page was hidden become
        // visible.
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playingVideo = null;
        videoStore.removeObserver(dataListener);
        thumbnailLoader.removeListener(thumbnailListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                navigator.pop();
                break;
            case R.id.iv_refresh:
                refreshScan();
                Analytics.getInstance().track("click_mine_privacy_video_refresh");
                break;
            case R.id.iv_add:
                showImportDialog();
                Analytics.getInstance().track("click_mine_privacy_video_add");
                break;
            case R.id.tv_import_video:
                showImportDialog();
                Analytics.getInstance().track("click_mine_privacy_video_import");
                break;
        }
    }

    private void showImportDialog() {
        if (importFragment == null) {
            importFragment = new PrivateVideoImportFragment();
        }
        navigator.addFragment(R.id.rl_root, importFragment, importFragment.getFragmentTag(), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing plays while a phone call is in progress; the tap is ignored.
        if (!PhoneUtils.isInCall(context)) {
            // Music that is playing is paused and then released before the video starts.
            if (MusicPlayer.getInstance(context).isPlaying()) {
                MusicPlayer.getInstance(context).pause();
                MusicPlayer.getInstance(context).release();
            }
            // getVideo returns null for a position outside the current list, and then nothing is
            // played.
            playingVideo = adapter.getVideo(position);
            if (playingVideo != null) {
                PlayerHelper.getInstance().playPrivateVideo(context,
                        PrivacyVideoUtils.getPrivacyVideoName(context, playingVideo.getMediaPath()),
                        playingVideo.getMediaPath());
            }
        }
    }

    /**
     * 刷新列表
     */
    private void refreshScan() {
        videoStore.ensureCacheLoading();
        // The view changes to the scanning state only if the scanner reports running right after
        // the load request.
        if (videoScanner.isRunning()) {
            updateView();
        }
    }

    private void autoRefresh() {
        // If the scanner is already running, firstLoad stays true, so a later reload can still
        // start the automatic scan.
        if (firstLoad && !videoScanner.isRunning()) {
            refreshScan();
            firstLoad = false;
        }
    }

    /**
     * 刷新列表
     */
    final void reload() {
        adapter.reload();
        // updateView runs before autoRefresh, so a scan started by autoRefresh is shown through
        // refreshScan's own updateView call.
        updateView();
        autoRefresh();
    }

    private void updateView() {
        // Does nothing until initViews has set the scanner and these views.
        if (videoScanner != null && refreshView != null && loadingBar != null) {
            // While scanning, rows found so far stay visible and the loading text appears only
            // while the list is still empty; empty tips are always hidden.
            if (videoScanner.isRunning()) {
                refreshView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                if (adapter.getCount() > 0) {
                    loadingText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    loadingText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                emptyTips.setVisibility(View.GONE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                // When idle, an empty list shows the empty tips in place of the list.
                if (adapter.getCount() > 0) {
                    emptyTips.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyTips.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onOptionClick(int position) {
        // This is null for a stale position, and onDialogAction then ignores the option.
        selectedVideo = adapter.getVideo(position);
        // A fresh menu each time, with this fragment as its callback so the chosen option comes
        // back through onDialogAction.
        optionMenu = new PrivateVideoMenuFragment();
        optionMenu.setCallback(PrivacyVideoFragment.this);
        navigator.addFragment(R.id.rl_root, optionMenu, optionMenu.getFragmentTag(), true,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
    }

    @Override
    public void onDialogAction(int option) {
        if (selectedVideo != null) {
            switch (option) {
                // Only option 4 is handled; exportVideo's boolean result picks the toast, the
                // analytics event and the log line.
                case 4: {
                    Analytics.getInstance().track("mine_privacy_video_export");
                    Log.v(logTag, "mine_privacy_video_export");
                    if (exportStore.exportVideo(selectedVideo)) {
                        showToast(R.string.fragment_private_video_export_success_tips);
                        Analytics.getInstance().track("mine_privacy_video_export_success");
                        Log.v(logTag, "mine_privacy_video_export_success");
                    } else {
                        showToast(R.string.fragment_private_video_export_fail_tips);
                        Analytics.getInstance().track("mine_privacy_video_export_fail");
                        Log.v(logTag, "mine_privacy_video_export_fail");
                    }
                }
                break;
                default:
                    break;
            }
            // Cleared after any option, handled or not, so a later action without a new option
            // click is ignored.
            selectedVideo = null;
        }
    }
}
