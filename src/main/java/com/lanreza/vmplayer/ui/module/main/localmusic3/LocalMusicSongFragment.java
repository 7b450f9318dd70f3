/*
 * Shows the scanned songs in an indexed single-choice list, starts playback from it, and drives
 * the per-song option menu with its add-to-playlist, rename, delete and ringtone actions.
 * initViews wires the views and data sources. Media-data changes and thumbnail loads post message
 * 1 to refreshHandler, which calls reloadList on the thread that built the fragment, and player
 * response broadcasts re-run highlightPlaying to mark the playing song. Option actions share state
 * through selectedMusic: onOptionClick sets it, the menu returns an action code through
 * onDialogAction, and the rename and delete callbacks read it and then clear it. Everything
 * registered in initViews is removed in onDestroyView.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicPlayerCache;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserDialog;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicSongFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseDialogFragment.BaseDialogCallback, SongListAdapter.OnSongOptionClickListener {

    private IndexListView listView;
    private SongListAdapter adapter;
    /**
     * The MusicDataManager subject; it is observed for data changes and asked to load its cache
     * when the user scans.
     */
    private MusicFileFilterCache musicScanner;
    /**
     * The MusicDataManager loader, queried only for whether a load is running.
     */
    private MusicPlayerCache scanStatus;
    private MusicPlayer musicPlayer;
    private ThumbnailLoader thumbnailLoader;
    private DefaultMediaDataSorter sorter;
    /**
     * Package-visible so the rename and delete callbacks can call the MusicDataManager store
     * directly.
     */
    LocalMusicScanCache musicEditor;
    /**
     * Package-visible for AddToPlaylistCallback; it holds the PlaylistRepository store.
     */
    PlaylistSetStore playlistManager;
    private TextView loadingText;
    private TextView playAllText;
    private LinearLayout emptyView;
    private LinearLayout musicListLayout;
    private MusicActionReceiver playbackReceiver;
    /**
     * The song whose option menu was opened last; every menu action reads the song from here
     * rather than from the list.
     */
    MusicInfo selectedMusic;

    // Reloads the list when the media data changes
    private DataObserver mediaListener = new MediaDataListener(this);
    // Reloads the list when a thumbnail finishes loading
    private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateListener(this);
    // Observer to the add-to-playlist operation
    private PlaylistChooserDialog.PlaylistChooserCallback playlistCallback = new AddToPlaylistCallback(this);
    // Observer to song rename operation
    private InputDialog.Callback renameCallback = new RenameCallback(this);
    // Observer to song delete operation
    private DeleteDialog.Callback deleteCallback = new DeleteCallback(this);

    /**
     * Package-visible so the listeners can post to it; being built in a field initializer, it
     * binds to the looper of the thread that constructs the fragment.
     */
    Handler refreshHandler = new RefreshHandler(this);

    public LocalMusicSongFragment() {
        tag = "LocalMusicSong";
        keepAlive = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_music_song, container, false);
        initViews();
        initData();
        return rootView;
    }

    /**
     * Builds the adapter before anything can call reloadList or updateEmptyState, both of which
     * use it. Every receiver and listener registered here has a matching removal in onDestroyView,
     * so any new registration needs one there too.
     */
    protected void initViews() {
        musicPlayer = MusicPlayer.getInstance(context);
        sorter = new DefaultMediaDataSorter();

        setClickListener(R.id.tv_scan_music, this);
        setClickListener(R.id.iv_play_all, this);
        setClickListener(R.id.tv_play_all, this);

        playAllText = (TextView) findView(R.id.tv_play_all);
        loadingText = (TextView) findView(R.id.tv_loading);
        emptyView = (LinearLayout) findView(R.id.ll_empty_tips);
        musicListLayout = (LinearLayout) findView(R.id.ll_music);
        listView = (IndexListView) findView(R.id.lv_local_music);

        // The adapter gets the same sorter object that applySort changes, so a new sort takes
        // effect on the adapter's next reloadSongs.
        adapter = new SongListAdapter(context, listView, this, sorter);
        listView.setAdapter(adapter);
        // Single choice mode is what lets highlightPlaying mark the playing row with
        // setItemChecked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setFastScrollEnabled(true);
        listView.setIndexPadding(0);
        listView.setOnItemClickListener(this);

        playbackReceiver = new MusicActionReceiver();
        // The player supplies the filter for its own response broadcasts, which
        // MusicActionReceiver handles.
        IntentFilter filter = musicPlayer.createIntentFilter();
        context.registerReceiver(playbackReceiver, filter);

        // The three MusicDataManager parts are cast to concrete cache types; another
        // implementation behind them would raise ClassCastException here.
        musicScanner = (MusicFileFilterCache) MusicDataManager.getInstance(context).getSubject();
        scanStatus = (MusicPlayerCache) MusicDataManager.getInstance(context).getLoader();
        musicEditor = (LocalMusicScanCache) MusicDataManager.getInstance(context).getStore();
        playlistManager = (PlaylistSetStore) PlaylistRepository.getInstance(context).getStore();

        // Both listeners only post a reload message; their removal happens in onDestroyView.
        musicScanner.addObserver(mediaListener);
        thumbnailLoader = MusicThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, not only when a change notification arrives.
        reloadList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // New change notifications and broadcasts stop reaching this fragment once its views are
        // gone; unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered.
        musicScanner.removeObserver(mediaListener);
        thumbnailLoader.removeListener(thumbnailListener);
        context.unregisterReceiver(playbackReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_music :
                scanMusic();
                Analytics.getInstance().track("click_mine_music_song_scan");
                break;
            case R.id.iv_play_all :
            case R.id.tv_play_all :
                playAllShuffled();
                break;
        }
    }

    /**
     * Returns 0 before onCreateView has built the adapter.
     */
    public int getListCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * A null sort type is ignored. Otherwise the type and direction are both stored in the shared
     * sorter and the list reloads at once; for example applySort(type, false) rebuilds the list
     * with ascending set to false.
     */
    public void applySort(MediaDataSorter.SortType sortType, boolean isAsc) {
        if (sortType != null) {
            sorter.setSortType(sortType);
            sorter.setAscending(isAsc);
            reloadList();
        }
    }

    /**
     * Does nothing during a phone call or when there are no songs. Queues a copy of every listed
     * song in Random mode with the first song as the start, then calls playNextInList, so the
     * player advances once under Random mode.
     */
    private void playAllShuffled() {
        if (!PhoneUtils.isInCall(context)) {
            List<MusicInfo> songs = adapter.getSongs();
            if (songs != null && !songs.isEmpty()) {
                // The player gets its own list, separate from the adapter's.
                List<MusicInfo> list = new ArrayList<>();
                list.addAll(songs);
                MusicPlayingList playingList = new MusicPlayingList(list, PlayerMode.Random, list.get(0), 0);
                musicPlayer.playList(playingList);
                musicPlayer.playNextInList();
                Analytics.getInstance().track("click_mine_music_song_shuffle_playall");
            }
        }
    }

    private void scanMusic() {
        // Asks the data subject to start loading its cache.
        musicScanner.ensureCacheLoading();
        // Only if the loader reports a running load does the view switch to loading mode.
        if (scanStatus.isRunning()) {
            updateEmptyState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored during a phone call. Queues a copy of all listed songs in ListSequence mode and
        // starts at the tapped one; tapping position 2 passes list.get(2) as the starting song.
        if (!PhoneUtils.isInCall(context)) {
            List<MusicInfo> songs = adapter.getSongs();
            if (songs != null) {
                List<MusicInfo> list = new ArrayList<>();
                list.addAll(songs);
                MusicPlayingList playingList = new MusicPlayingList(list, PlayerMode.ListSequence, list.get(position), 0);
                musicPlayer.playList(playingList);
                Analytics.getInstance().track("click_mine_music_song_list_item");
            }
        }
    }

    /**
     * Chooses which of three views is visible. With showLoading true, 0 songs shows only the
     * loading text and 5 songs only the list; with false, 0 songs shows only the empty tips and 5
     * songs only the list.
     */
    private void updateEmptyState(boolean showLoading) {
        // The playing song is marked again first, so a reloaded list keeps its highlight.
        highlightPlaying();

        if (showLoading) {
            if (adapter.getCount() > 0) {
                loadingText.setVisibility(View.GONE);
                musicListLayout.setVisibility(View.VISIBLE);
            }
            else {
                loadingText.setVisibility(View.VISIBLE);
                musicListLayout.setVisibility(View.GONE);
            }

            emptyView.setVisibility(View.GONE);
        }
        else{
            if (adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                musicListLayout.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                musicListLayout.setVisibility(View.GONE);
            }

            loadingText.setVisibility(View.GONE);
        }

        // The label is the play-all tip, a space, "(", the count, a space, the song tip and ")";
        // with 12 songs the middle reads "(12 ".
        if (adapter.getSongs() != null) {
            playAllText.setText(getString(R.string.fragment_local_music_shuffle_play_all_tips) + " (" + adapter.getSongs().size() + " " + getString(R.string.fragment_local_music_shuffle_play_all_song_tips) + ")");
        }
    }

    /**
     * The refresh path used by onResume, applySort and RefreshHandler. It rebuilds the adapter's
     * songs and then shows the list or the empty tips, never the loading text.
     */
    final void reloadList() {
        adapter.reloadSongs();
        updateEmptyState(false);
    }

    /**
     * Matches the player's current item to a row by its data path. The first row with that path is
     * checked, or all choices are cleared when no row matches. The method returns without touching
     * the list if nothing is playing, the path is null or the adapter has no songs.
     */
    private void highlightPlaying() {
        MusicInfo playingInfo = (MusicInfo) musicPlayer.getPlayInfo();
        if (playingInfo == null) {
            return;
        }
        String playingPath = playingInfo.getData();
        if (playingPath == null) {
            return;
        }

        List<MusicInfo> songs = adapter.getSongs();
        if (songs == null) {
            return;
        }

        int itemIndex = -1;
        for (int i = 0; i < songs.size(); i++) {
            MusicInfo song = songs.get(i);
            if (playingPath.equals(song.getData())) {
                itemIndex = i;
                break;
            }
        }

        if (itemIndex == -1) {
            listView.clearChoices();
        }
        else {
            listView.setItemChecked(itemIndex, true);
        }
        // Redraws the rows so they follow the new checked state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the tapped song before the menu opens, because every later action reads it from
     * selectedMusic. The menu is pushed into rl_root by the parent fragment's navigator with slide
     * animations, and this fragment is its callback, so menu choices come back through
     * onDialogAction.
     */
    @Override
    public void onOptionClick(int position) {
        selectedMusic = adapter.getSong(position);
        LocalMusicSongMenuFragment menuFragment = new LocalMusicSongMenuFragment();
        menuFragment.setCallback(this);
        Bundle arguments = menuFragment.createArguments();
        arguments.putBoolean("ManualClose", true);
        menuFragment.setArguments(arguments);
        ((BaseFragment) getParentFragment()).navigator.addFragment(R.id.rl_root, menuFragment, menuFragment.getFragmentTag(), true,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().track("click_mine_music_song_item_option");
    }

    @Override
    public void onDialogAction(int action) {
        // The codes match what LocalMusicSongMenuFragment passes to notifyAction; any code other
        // than 1, 2, 3 or 5 is ignored.
        switch (action) {
            case 1:
                showPlaylistPicker();
                break;
            case 2:
                showRenameDialog();
                break;
            case 3:
                showDeleteDialog();
                break;
            case 5:
                setAsRingtone();
                break;
        }
    }

    /**
     * The result arrives in AddToPlaylistCallback. Any exception while opening is printed and
     * swallowed, and selectedMusic stays set.
     */
    private void showPlaylistPicker() {
        try {
            PlaylistChooserDialog dialog = new PlaylistChooserDialog();
            dialog.setCallback(playlistCallback);
            ((BaseFragment) getParentFragment()).navigator.addFragment(R.id.rl_root, dialog, dialog.getFragmentTag(), true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefills the input with FileUtils.stripExtension applied to the song's file name, passed as
     * the PreShowText argument. If selectedMusic is null the exception is caught, and no dialog
     * appears.
     */
    private void showRenameDialog() {
        try {
            String oldName = selectedMusic.getFileName();
            InputDialog dialog = new InputDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_music_rename_dialog_hint),
                    getResources().getString(R.string.fragment_local_music_rename_dialog_left_text),
                    getResources().getString(R.string.fragment_local_music_rename_dialog_right_text),
                    renameCallback);
            Bundle args = dialog.createArguments();
            args.putString("PreShowText", FileUtils.stripExtension(oldName));
            dialog.setArguments(args);
            dialog.show(fragmentManager, dialog.getDialogTag());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the confirmation; DeleteCallback does the deletion when the user confirms.
     */
    private void showDeleteDialog() {
        try {
            DeleteDialog dialog = new DeleteDialog();
            dialog.setup(getResources().getString(R.string.fragment_local_music_delete_dialog_title),
                    getResources().getString(R.string.fragment_local_music_delete_dialog_content),
                    getResources().getString(R.string.fragment_local_music_delete_dialog_left_text),
                    getResources().getString(R.string.fragment_local_music_delete_dialog_right_text),
                    deleteCallback);
            dialog.show(fragmentManager, dialog.getDialogTag());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no song is selected. The return value of MediaUtils.setAsRingtone picks
     * the toast, and then one entry is popped from the parent's back stack. Unlike the rename and
     * delete paths, this path does not clear selectedMusic.
     */
    private void setAsRingtone() {
        if (selectedMusic != null) {
            if (MediaUtils.setAsRingtone(context, selectedMusic.getMediaPath())) {
                showToast(R.string.fragment_local_music_menu_set_to_ringtone_success_tips);
            }
            else {
                showToast(R.string.fragment_local_music_menu_set_to_ringtone_fail_tips);
            }
            getParentFragment().getFragmentManager().popBackStack();
        }
    }

    /**
     * Each player response it checks re-runs highlightPlaying, except the PLAYING response, which
     * does nothing; unknown actions also do nothing.
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                highlightPlaying();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING")) {

            }

        }
    }

}
