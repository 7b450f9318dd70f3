/*
 * Lets the user pick songs from the scanned music cache and add them to the one playlist named by
 * the "PlaylistId" argument. initData connects the music cache, the thumbnail loader and the
 * playlist store. Cache changes and loaded thumbnails reach refreshData through a Handler message,
 * which reloads the adapter and resyncs the visible views. The list runs in multiple-choice mode,
 * and the footer button shows how many rows are checked. Importing runs in a PlaylistImportTask:
 * its background step calls doImport, and afterwards the task toasts the result, clears the
 * selection and leaves the page.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicPlayerCache;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入音乐到播放列表
 */
public class PlaylistImportMusicFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView refreshView;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private LinearLayout emptyTips;
    private LinearLayout footer;
    private TextView importButton;

    private ListView listView;
    private PlaylistImportAdapter adapter;
    /**
     * Package-visible because PlaylistImportTask shows this dialog before the import and dismisses
     * it afterwards.
     */
    ProgressDialog progressDialog;

    private MusicFileFilterCache musicStore;
    private MusicPlayerCache musicScanner;

    private PlaylistSetStore playlistStore;

    private long playlistId;
    /**
     * Stays null when the store has no playlist with playlistId; doImport then adds nothing and
     * returns 0, so the task shows no toast.
     */
    private MusicPlaylist playlist;
    /**
     * Set when the view is destroyed so that the next onResume clears check marks left over from
     * the previous view.
     */
    private boolean pendingReload;
    /**
     * The most recently started import task; isImporting and cancelImport read its status, and it
     * is not cleared when the task finishes.
     */
    private AsyncTask importTask;

    private DataObserver musicChangeListener = new PlaylistImportDataListener(this);
    /**
     * Package-visible so the listener classes can post to it; created without a Looper argument,
     * so it is bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new PlaylistImportHandler(this);

    private ThumbnailLoader thumbnailLoader;
    private ThumbnailLoader.LoadListener thumbnailListener = new PlaylistImportPlayerListener(this);

    public PlaylistImportMusicFragment() {
        this.tag = "PlaylistImportMusic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_import_music_list, container, false);
        initViews();
        initExtra();
        return rootView;
    }

    @Override
    protected void initData() {
        musicStore = (MusicFileFilterCache) MusicDataManager.getInstance(context).getSubject();
        musicScanner = (MusicPlayerCache) MusicDataManager.getInstance(context).getLoader();
        // Paired with removeObserver in onDestroyView; from here on every cache change ends in
        // refreshData via message 1.
        musicStore.addObserver(musicChangeListener);
        thumbnailLoader = MusicThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);

        playlistStore = (PlaylistSetStore) PlaylistRepository.getInstance(context).getStore();
        // Requires arguments to be set; Bundle.getLong yields 0 when the "PlaylistId" key is
        // missing, and that id is then looked up like any other.
        playlistId = getArguments().getLong("PlaylistId");
        playlist = playlistStore.getPlaylistById(playlistId);
    }

    protected void initViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.tv_import_music, this);
        setClickListener(R.id.tv_scan_music, this);

        refreshView = (ImageView) findView(R.id.iv_refresh);
        loadingBar = (ProgressBar) findView(R.id.pb_loading);
        loadingText = (TextView) findView(R.id.tv_loading);
        emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);
        footer = (LinearLayout) findView(R.id.ll_footer);
        importButton = (TextView) findView(R.id.tv_import_music);

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fragment_private_video_import_video_dialog_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        listView = (ListView) findView(R.id.lv_music_list);
        adapter = new PlaylistImportAdapter(context, listView);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
    }

    protected void initExtra() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // musicStore must already be set by initData, or this throws NullPointerException;
        // refreshData right after shows whatever the cache holds now.
        musicStore.ensureCacheLoading();
        refreshData();
        // Only a view recreated after onDestroyView gets its choices cleared; a plain pause and
        // resume keeps the user's selection.
        if (pendingReload) {
            reloadList();
            pendingReload = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        musicStore.removeObserver(musicChangeListener);
        thumbnailLoader.removeListener(thumbnailListener);
        pendingReload = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                navigator.pop();
                break;
            case R.id.iv_refresh: {
                scanMusic();
                Analytics.getInstance().track("click_mine_playlist_import_refresh");
                break;
            }
            case R.id.tv_scan_music: {
                scanMusic();
                Analytics.getInstance().track("click_mine_playlist_import_scan");
                break;
            }
            case R.id.tv_import_music:
                // While a task is RUNNING, a second tap shows a dialog instead of starting another
                // import.
                if (isImporting()) { // 正在导入
                    showMessageDialog(R.string.fragment_playlist_import_music_import_dialog_msg);
                } else {
                    startImport();
                }
                break;
        }
    }

    private void scanMusic() {
        musicStore.ensureCacheLoading();
        // The page switches to the scanning look only if the scanner reports it is running;
        // otherwise the views stay as they are until the cache notifies.
        if (musicScanner.isRunning()) {
            updateView(true);
        }
    }

    /**
     * 清除选中项并刷新列表
     */
    final void reloadList() {
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In CHOICE_MODE_MULTIPLE the ListView has already toggled the row's checked state before
        // this callback, so redrawing and updateView pick up the new count; updateView(false)
        // always shows the idle look here.
        adapter.notifyDataSetChanged();
        updateView(false);
    }

    private void updateView(boolean isScanning) {
        if (isScanning) {
            // During a scan, rows found so far stay visible and the loading text appears only
            // while the list is still empty.
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }
            emptyTips.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            // When idle, an empty list shows the empty tips instead of the list and footer; for
            // example, 0 songs hides the footer and the import button with it.
            if (adapter.getCount() > 0) {
                emptyTips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }

            loadingText.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }

        // Each view update recounts the footer, so the button label and its enabled state follow
        // every check change and every reload.
        updateFooter();
    }

    /**
     * 刷新列表
     */
    final void refreshData() {
        // Reached from the handler on cache changes and finished thumbnails, and from onResume.
        adapter.reload();
        updateView(false);
    }

    private void updateFooter() {
        int count = 0;
        // Counts checked positions over the adapter's current size; positions at or beyond
        // getCount are not counted.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                count++;
            }
        }
        // The button is enabled only when at least one row is checked.
        if (count > 0) {
            importButton.setEnabled(true);
        } else {
            importButton.setEnabled(false);
        }
        // With 3 rows checked the label reads the button text followed by " (3 " plus the tips
        // text and ")".
        importButton.setText(getResources().getString(R.string.fragment_playlist_import_music_footer_btn)
                + " (" + count + " " + getResources().getString(R.string.fragment_playlist_import_music_footer_btn_tips) + ")");
    }

    private void startImport() {
        // Stops any still-running task before a new one is started, so at most one import task is
        // tracked in importTask.
        cancelImport();
        importTask = null;
        // execute runs onPreExecute, which shows progressDialog, and then doImport on a background
        // thread.
        importTask = new PlaylistImportTask(this).execute();
    }

    /**
     * Runs on the import task's background thread. Returns addMusicList's code, or 0 when
     * playlist is null or an exception is thrown; the task toasts it on the main thread.
     */
    final int doImport() {
        int result = 0;

        if (null == playlist) {
            return result;
        }

        try {
            List<MusicInfo> musicList = new ArrayList<>();
            // Collects the checked rows in list order and skips rows whose getMusic returns null;
            // for example, with rows 0 and 2 checked and row 2 null, one song is added.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (listView.isItemChecked(i)) {
                    MusicInfo music = adapter.getMusic(i);
                    if (music != null) {
                        musicList.add(music);
                    }
                }
            }
            Analytics.getInstance().track("mine_playlist_import_add_song");
            int addResult = playlistStore.addMusicList(playlist, musicList);
            // Result 1 is tracked as success and 2 as failure; any other value is not tracked.
            switch (addResult) {
                case 1: {
                    Analytics.getInstance().track("mine_playlist_import_add_song_success");
                }
                break;
                case 2: {
                    Analytics.getInstance().track("mine_playlist_import_add_song_fail");
                }
                break;
                default:
                    break;
            }
            result = addResult;
        } catch (Exception e) {
            // Any exception leaves result at 0, so the task shows neither toast but still clears
            // the selection and leaves the page.
            e.printStackTrace();
        }
        return result;
    }

    public boolean isImporting() {
        // A task that is PENDING or FINISHED counts as not importing.
        return importTask != null && importTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    public boolean cancelImport() {
        // cancel(true) may interrupt the background thread; the method returns false when no task
        // is running or the task was already cancelled.
        if (importTask != null && isImporting()
                && !importTask.isCancelled()) {
            return importTask.cancel(true);
        }
        return false;
    }

}
