/*
 * Shows the songs of one playlist, chosen by the PlaylistId argument, and lets the user play them,
 * add songs and delete a song. Store changes and thumbnail loads arrive through DetailDataObserver
 * and DetailLoadListener, which post message 1 to DetailRefreshHandler so that refreshView reloads
 * PlaylistSongAdapter and the header. Player broadcasts caught by PlaybackReceiver only move the
 * playing mark. A delete starts at the song's option button, goes through PlaylistDetailMenu and
 * onDialogAction to DeleteDialog, and ends in DetailDeleteCallback, which removes selectedMusic
 * through playlistSetStore. initData must run before initViews, since the adapter is built from
 * playlistId.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.playlist.PlaylistPathStore;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetLoader;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDialogFragment.BaseDialogCallback,
        PlaylistSongAdapter.OnSongOptionListener {
    /**
     * Registered with the player's intent filter. Player responses that change the current track
     * or the play state re-run updatePlayingMark, so the checked row follows playback.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                updatePlayingMark();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING")) {
            }
        }
    }

    private DataObserver dataObserver = new DetailDataObserver(this);
    private PlaylistPathStore pathStore;
    private PlaylistSetLoader setLoader;
    /**
     * This field and handler, playlist and selectedMusic are package-private because the Detail
     * helper classes read or write them, so they cannot become private without changing those
     * classes.
     */
    PlaylistSetStore playlistSetStore;
    Handler handler = new DetailRefreshHandler(this);
    private ThumbnailLoader.LoadListener loadListener = new DetailLoadListener(this);
    private MusicPlayer player;
    private PlaybackReceiver receiver;
    private ListView listView;
    // header
    private TextView titleText;
    private TextView playAllText;
    private LinearLayout emptyTips;
    private LinearLayout musicContainer;
    private ThumbnailLoader thumbnailLoader;
    private PlaylistSongAdapter adapter;
    /**
     * Set to -1 when the fragment has no arguments. The adapter looks its playlist up by this id.
     */
    private long playlistId;
    /**
     * Null when no arguments were given or the store returned no playlist for the id. Play, import
     * and option actions then do nothing.
     */
    MusicPlaylist playlist;
    /**
     * The song whose option button was pressed last. It is set by onOptionClick, read by
     * onDialogAction and the delete callback, and cleared once the delete dialog is confirmed or
     * cancelled.
     */
    MusicInfo selectedMusic;
    private DeleteDialog.Callback deleteCallback = new DetailDeleteCallback(this);
    private DeleteDialog deleteDialog;
    private PlaylistDetailMenu menu;
    private PlaylistImportMusicFragment importFragment;

    public PlaylistDetailFragment() {
        tag = "PlaylistDetail";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);
        initViews();
        initExtra();
        return rootView;
    }

    @Override
    protected void initData() {
        // All three come from the same PlaylistRepository singleton and are cast to their concrete
        // playlist types.
        pathStore = (PlaylistPathStore) PlaylistRepository.getInstance(context).getSubject();
        setLoader = (PlaylistSetLoader) PlaylistRepository.getInstance(context).getLoader();
        playlistSetStore = (PlaylistSetStore) PlaylistRepository.getInstance(context).getStore();
        // Registered here and removed in onDestroy, so keep the two in step.
        pathStore.addObserver(dataObserver);
        thumbnailLoader = MusicThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(loadListener);
        // check id
        if (getArguments() == null) {
            playlistId = -1;
            playlist = null;
        } else {
            // A missing key gives 0 from Bundle.getLong, which is then looked up like any other
            // id.
            playlistId = getArguments().getLong("PlaylistId");
            playlist = playlistSetStore.getPlaylistById(playlistId);
        }
    }

    protected void initViews() {
        player = MusicPlayer.getInstance(context);
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_add, this);
        setClickListener(R.id.tv_add_music, this);
        setClickListener(R.id.iv_play_all, this);
        setClickListener(R.id.tv_play_all, this);
        // header
        titleText = (TextView) findView(R.id.tv_header);
        playAllText = (TextView) findView(R.id.tv_play_all);
        // content
        emptyTips = (LinearLayout) findView(R.id.ll_empty_tips);
        musicContainer = (LinearLayout) findView(R.id.ll_music);
        listView = (ListView) findView(R.id.lv_music_list);
        // Uses playlistId, so initData must already have run.
        adapter = new PlaylistSongAdapter(context, listView, playlistId, this);
        listView.setAdapter(adapter);
        // Single choice mode lets updatePlayingMark check exactly one playing row, which the
        // adapter then colours.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        if (playlist == null) {
            titleText.setText("");
        } else {
            titleText.setText(playlist.getName());
        }
        receiver = new PlaybackReceiver();
        // Paired with the unregister in onDestroy, which also nulls the field.
        context.registerReceiver(receiver, player.createIntentFilter());
        // menu
        menu = new PlaylistDetailMenu();
        // This instance is replaced by a new menu on every onOptionClick.
        menu.setCallback(this);
        // Built once and shown again for every delete request. Its callback acts on whatever
        // selectedMusic holds at confirm time.
        deleteDialog = new DeleteDialog();
        deleteDialog.setup(getResources().getString(R.string.fragment_play_list_music_delete_dialog_title),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_content),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_left_text),
                getResources().getString(R.string.fragment_play_list_music_delete_dialog_right_text),
                deleteCallback);
    }

    protected void initExtra() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the store on every resume rather than relying only on observer callbacks.
        refreshView();
        updatePlayingMark();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initData and initViews.
        pathStore.removeObserver(dataObserver);
        thumbnailLoader.removeListener(loadListener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Back pops this fragment. The play-all icon and text share playAll, and the add icon and
     * add-music text share openImportFragment.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                navigator.pop();
                break;
            case R.id.iv_play_all:
                playAll();
                break;
            case R.id.tv_play_all:
                playAll();
                break;
            case R.id.iv_add:
                openImportFragment();
                break;
            case R.id.tv_add_music:
                openImportFragment();
                break;
        }
    }

    /**
     * Shuffle-plays the whole playlist. It does nothing during a phone call, without a playlist,
     * or when the playlist has no songs.
     */
    private void playAll() {
        if (PhoneUtils.isInCall(context)) {
            return;
        }
        if (playlist == null) {
            return;
        }
        List<MusicInfo> items = playlist.getPlaylist();
        if (items == null || items.isEmpty()) {
            return;
        }
        // copy data
        List<MusicInfo> queue = new ArrayList<MusicInfo>();
        // The queue is a separate list, so later edits to the playlist's own list do not change
        // what the player was given.
        queue.addAll(items);
        // start play
        player.playList(new MusicPlayingList(queue, PlayerMode.Random, queue.get(0), 0));
        // The copy is handed over in Random mode with its first song as the starting item, and the
        // player is then asked at once for the next song in the list.
        player.playNextInList();
        Analytics.getInstance().track("click_mine_playlist_detail_shuffle_playall");
    }

    /**
     * Opens PlaylistImportMusicFragment over rl_root with this playlist's id as the PlaylistId
     * argument. Without a playlist there is no navigation.
     */
    synchronized private void openImportFragment() {
        if (playlist == null) {
            return;
        }
        importFragment = new PlaylistImportMusicFragment();
        Bundle bundle = importFragment.createArguments();
        bundle.putLong("PlaylistId", playlist.getId());
        importFragment.setArguments(bundle);
        navigator.addFragment(R.id.rl_root, importFragment, importFragment.getFragmentTag(), true);
        Analytics.getInstance().track("click_mine_playlist_detail_add_song");
    }

    /**
     * Starts the player on a copy of the whole playlist in ListSequence mode, with the tapped song
     * as the starting item. The row position is used directly as an index into the playlist's
     * list.
     */
    private void playMusicAt(int position) {
        if (PhoneUtils.isInCall(context)) {
            return;
        }
        if (playlist == null) {
            return;
        }
        List<MusicInfo> items = playlist.getPlaylist();
        if (items == null) {
            return;
        }
        // copy data
        List<MusicInfo> queue = new ArrayList<MusicInfo>();
        queue.addAll(items);
        // start play
        player.playList(new MusicPlayingList(queue, PlayerMode.ListSequence, queue.get(position), 0));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playMusicAt(position);
    }

    /**
     * Called on resume and for every message 1. It reloads the adapter from the store, re-marks
     * the playing row, and swaps the empty tips and the list depending on the row count. It then
     * rewrites the play-all label: for 12 songs it is the shuffle tip, then " (12 ", the song word
     * and ")".
     */
    final void refreshView() {
        adapter.reload();
        updatePlayingMark();
        if (adapter.getCount() > 0) {
            emptyTips.setVisibility(View.GONE);
            musicContainer.setVisibility(View.VISIBLE);
        } else {
            emptyTips.setVisibility(View.VISIBLE);
            musicContainer.setVisibility(View.GONE);
        }
        // header
        if (null != adapter.getItems()) {
            String info = getString(R.string.fragment_local_music_shuffle_play_all_tips) + " (" + adapter.getItems().size() + " "
                    + getString(R.string.fragment_local_music_shuffle_play_all_song_tips) + ")";
            playAllText.setText(info);
        }

    }

    /**
     * Remembers the song at pos and opens a fresh PlaylistDetailMenu over rl_root with slide
     * animations. The menu answers through onDialogAction.
     */
    public void onOptionClick(int pos) {
        if (playlist == null) {
            return;
        }
        selectedMusic = playlist.getMusicInfo(pos);
        menu = new PlaylistDetailMenu();
        menu.setCallback(this);
        navigator.addFragment(R.id.rl_root, menu, menu.getFragmentTag(), true,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
    }

    /**
     * Receives menu actions; 3 is the menu's delete choice and opens the confirmation dialog. Both
     * playlist and a selected song must be set, otherwise the action is dropped.
     */
    public void onDialogAction(int selected) {
        if (playlist == null || selectedMusic == null) {
            return;
        }
        switch (selected) {
            // delete item of PlaylistDetailMenu
            case 3:
                deleteDialog.show(fragmentManager, deleteDialog.getDialogTag());
                break;
        }
    }

    /**
     * Finds the first row whose data path equals the path of the player's current item and checks
     * it in the ListView, or clears the choice if no row matches. It returns early, leaving the
     * old mark, when the player has no current item, the item has no path or the adapter has no
     * list. notifyDataSetChanged is needed because the adapter colours rows from the ListView's
     * checked state only when it redraws them.
     */
    private void updatePlayingMark() {
        MusicInfo current = (MusicInfo) player.getPlayInfo();
        if (current == null) {
            return;
        }
        String curPath = current.getData();
        if (curPath == null) {
            return;
        }
        List<MusicInfo> items = (List<MusicInfo>) adapter.getItems();
        if (items == null) {
            return;
        }
        int found = -1;
        for (int i = 0; i < items.size(); i++) {
            if (curPath.equals(items.get(i).getData())) {
                found = i;
                break;
            }
        }
        if (found == -1) {
            listView.clearChoices();
        } else {
            listView.setItemChecked(found, true);
        }
        adapter.notifyDataSetChanged();
    }
}
