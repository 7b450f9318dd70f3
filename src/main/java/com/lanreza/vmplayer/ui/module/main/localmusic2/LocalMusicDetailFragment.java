/*
 * Shows one named list of local songs passed in through the arguments and lets the user play them
 * in order or shuffled. It also opens a per-song menu whose add-to-playlist, rename and delete
 * results are handled by small listener classes in this package. Those listeners reach back into
 * the package-private fields musicList, selectedMusic, musicFileOperator, playlistManager and
 * refreshHandler. selectedMusic is set by onOptionClick before any menu action and read by the
 * dialogs that follow. Data-change and thumbnail events post refresh messages, and player
 * broadcasts lead to syncPlayingSelection, which keeps the checked row in step with the player.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localmusic3.LocalMusicSongMenuFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserDialog;
import com.lanreza.vmplayer.ui.common.dialog.DeleteDialog;
import com.lanreza.vmplayer.ui.common.dialog.InputDialog;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicDetailFragment extends BaseFragment
    implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDialogFragment.BaseDialogCallback,
    SongAdapter.OnOptionClickListener {
  /**
   * Holds the songs of this list as MusicInfo objects; parseArguments fills it, the delete and
   * rename listeners edit it in place, and refreshList pushes it to the adapter.
   */
  List musicList;
  private String listName;

  private IndexListView listView;
  private SongAdapter listAdapter;
  private TextView headerView;
  private TextView playAllView;

  /**
   * Holds the song the option menu was opened for; onOptionClick sets it, every menu action reads
   * it, and the rename and delete listeners reset it to null when they finish.
   */
  MusicInfo selectedMusic;
  private MusicFileFilterCache musicListLoader;
  LocalMusicScanCache musicFileOperator;
  PlaylistSetStore playlistManager;
  private MusicPlayer player;
  private MusicResponseReceiver responseReceiver;
  private ThumbnailLoader thumbnailLoader;

  /**
   * The data observer and the thumbnail listener both post message 1 to refreshHandler; initViews
   * registers both and onDestroyView removes both.
   */
  private DataObserver dataListener = new ContentChangeListener(this);
  Handler refreshHandler = new DetailRefreshHandler(this);

  private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateListener(this);

  private PlaylistChooserDialog.PlaylistChooserCallback playlistSelectListener = new PlaylistSelectListener(this);

  private InputDialog.Callback renameListener = new RenameDialogListener(this);
  private DeleteDialog.Callback deleteListener = new DeleteDialogListener(this);

  public LocalMusicDetailFragment() {
    tag = "LocalMusicDetail";
    // musicList is created once here and afterwards only cleared, refilled and edited, so the
    // listeners that hold this fragment keep seeing the same list object.
    musicList = new ArrayList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_local_music_detail, container, false);
    // initViews has to run before onResume, which uses musicListLoader and listAdapter set up
    // there.
    initViews();
    onViewsReady();
    return rootView;
  }

  @Override
  protected void parseArguments() {
    // Clearing first keeps a repeated parse from adding the songs twice.
    musicList.clear();
    // Without arguments the list stays empty and the header blank.
    if (getArguments() == null) {
      listName = "";
    } else {
      listName = getArguments().getString("MusicListName");
      // A missing name becomes an empty string, so the File check below and the header never see
      // null.
      if (listName == null) {
        listName = "";
      }
      // a list named after a folder shows only the folder's own name
      File file = new File(listName);
      if (file.exists()) {
        listName = FileUtils.getFileName(listName);
      }
      // Songs arrive wrapped in a serializable list; a missing wrapper or song list leaves
      // musicList empty.
      BaseMusicAdapter.SerializableSongList songList = (BaseMusicAdapter.SerializableSongList) getArguments().getSerializable("MusicList");
      if (songList != null && songList.getSongs() != null) {
        musicList.addAll(songList.getSongs());
      }
    }
  }

  protected void initViews() {
    player = MusicPlayer.getInstance(context);
    setClickListener(R.id.iv_back, this);
    setClickListener(R.id.tv_scan_music, this);
    setClickListener(R.id.iv_play_all, this);
    setClickListener(R.id.tv_play_all, this);
    headerView = (TextView) findView(R.id.tv_header);
    headerView.setSelected(true);
    playAllView = (TextView) findView(R.id.tv_play_all);
    listView = (IndexListView) findView(R.id.lv_local_music);
    listAdapter = new SongAdapter(context, listView, this);
    listView.setAdapter(listAdapter);
    // Single choice, so at most one row, the playing song, shows as checked.
    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    listView.setFastScrollEnabled(true);
    listView.setIndexPadding(0);
    listView.setOnItemClickListener(this);
    // A new receiver is registered on each view creation and unregistered in onDestroyView; the
    // player supplies the intent filter of response actions.
    responseReceiver = new MusicResponseReceiver();
    context.registerReceiver(responseReceiver, player.createIntentFilter());
    // The data manager and the playlist repository return their subject and store as general
    // types, and these casts expect the concrete cache and store classes.
    musicListLoader = (MusicFileFilterCache) MusicDataManager.getInstance(context).getSubject();
    musicFileOperator = (LocalMusicScanCache) MusicDataManager.getInstance(context).getStore();
    playlistManager = (PlaylistSetStore) PlaylistRepository.getInstance(context).getStore();
    // Each add here is paired with a removal in onDestroyView, so a recreated view registers again
    // without piling up observers.
    musicListLoader.addObserver(dataListener);
    thumbnailLoader = MusicThumbnailCache.getInstance(context);
    thumbnailLoader.addListener(thumbnailListener);
  }

  protected void onViewsReady() {
  }

  @Override
  public void onResume() {
    // After the base resume, ensureCacheLoading asks the data source to load if needed, and
    // changes it reports later come back through dataListener.
    super.onResume();
    // refreshList redraws from musicList, the songs from the arguments; the delete and rename
    // listeners drop or replace the song they changed there.
    musicListLoader.ensureCacheLoading();
    refreshList();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    musicListLoader.removeObserver(dataListener);
    thumbnailLoader.removeListener(thumbnailListener);
    context.unregisterReceiver(responseReceiver);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        navigator.pop();
        break;

      // The icon and the label both start a shuffled play of the whole list.
      case R.id.iv_play_all:
        playAll();
        break;

      case R.id.tv_play_all:
        playAll();
        break;
    }
  }

  private void playAll() {
    // Nothing plays during a phone call or when the list is empty.
    if (PhoneUtils.isInCall(context) || musicList == null || musicList.isEmpty()) {
      return;
    }
    // The player gets a copy, so later deletes or renames in musicList do not change the list
    // handed over here.
    List list = new ArrayList();
    list.addAll(musicList);
    // Starts in Random mode at the first song with index 0, then playNextInList advances from that
    // entry.
    MusicPlayingList playlist = new MusicPlayingList(list, PlayerMode.Random, (MusicInfo) list.get(0), 0);
    player.playList(playlist);
    player.playNextInList();
    Analytics.getInstance().track("click_mine_music_detail_shuffle_playall");
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Plays a copy of the adapter's current songs in ListSequence mode, starting at the tapped
    // row; position indexes that copied list directly.
    if (PhoneUtils.isInCall(context) || listAdapter == null || listAdapter.getSongs() == null) {
      return;
    }
    List list = new ArrayList();
    list.addAll(listAdapter.getSongs());
    MusicPlayingList playlist = new MusicPlayingList(list, PlayerMode.ListSequence, (MusicInfo) list.get(position), 0);
    player.playList(playlist);
    Analytics.getInstance().track("click_mine_music_detail_list_item");
  }

  private void updateHeader() {
    // The checked row is re-synced before the header text, so each list refresh also marks the
    // playing song.
    syncPlayingSelection();
    if (listName == null) {
      headerView.setText("");
    } else {
      headerView.setText(listName);
    }
    if (listAdapter.getSongs() != null) {
      // With 12 songs the label reads the shuffle tip, a space, (12, a space, the song tip and a
      // closing parenthesis.
      playAllView.setText((new StringBuilder()).append(getString(R.string.fragment_local_music_shuffle_play_all_tips)).append(" (").append(listAdapter.getSongs().size()).append(" ").append(getString(R.string.fragment_local_music_shuffle_play_all_song_tips)).append(")").toString());
    }
  }

  /**
   * Package-private because DetailRefreshHandler calls it for message 1.
   */
  final void refreshList() {
    // Gives the adapter musicList, then updateHeader re-checks the playing row and recounts the
    // songs.
    listAdapter.setSongs(musicList);
    updateHeader();
  }

  // checks the row of the song that is currently playing, if it is in this list
  private void syncPlayingSelection() {
    // Returns without touching the checked row when nothing is playing, the playing song has no
    // path, or the adapter has no songs.
    MusicInfo musicInfo = (MusicInfo) player.getPlayInfo();
    if (musicInfo == null) {
      return;
    }
    String playPath = musicInfo.getData();
    if (playPath == null) {
      return;
    }
    List list = listAdapter.getSongs();
    if (list == null) {
      return;
    }
    int position = -1;
    // Matches on the file path from getData and the first hit wins; if the playing path equals the
    // third song's, position becomes 2 and that row is checked.
    for (int i = 0; i < list.size(); i++) {
      MusicInfo item = (MusicInfo) list.get(i);
      if (playPath.equals(item.getData())) {
        position = i;
        break;
      }
    }
    // A song playing from outside this list leaves every row unchecked.
    if (position == -1) {
      listView.clearChoices();
    } else {
      listView.setItemChecked(position, true);
    }
    // Redraws the rows so their look follows the new checked state.
    listAdapter.notifyDataSetChanged();
  }

  @Override
  public void onOptionClick(int position) {
    // Remembers the song so the menu actions and dialogs that follow act on it.
    selectedMusic = listAdapter.getSong(position);
    LocalMusicSongMenuFragment menuFragment = new LocalMusicSongMenuFragment();
    // The menu reports the chosen action back through onDialogAction.
    menuFragment.setCallback(this);
    Bundle bundle = menuFragment.createArguments();
    bundle.putBoolean("ManualClose", true);
    menuFragment.setArguments(bundle);
    navigator.addFragment(R.id.rl_root, menuFragment, menuFragment.getFragmentTag(), true, R.anim.slide_in_bottom_to_top,
        R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
    Analytics.getInstance().track("click_mine_music_detail_item_option");
  }

  // menu entries: 1 add to playlist, 2 rename, 3 delete, 5 set as ringtone
  @Override
  public void onDialogAction(int action) {
    // Any other action value does nothing.
    switch (action) {
      case 1:
        showAddToPlaylistDialog();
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

  private void showAddToPlaylistDialog() {
    try {
      PlaylistChooserDialog dialog = new PlaylistChooserDialog();
      dialog.setCallback(playlistSelectListener);
      navigator.addFragment(R.id.rl_root, dialog, dialog.getFragmentTag(), true);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void showRenameDialog() {
    try {
      // If selectedMusic is null this call throws, the catch prints it, and no dialog appears.
      String srcFileName = selectedMusic.getFileName();
      InputDialog dialog = new InputDialog();
      dialog.setup(getResources().getString(R.string.fragment_local_music_rename_dialog_hint), getResources().getString(R.string.fragment_local_music_rename_dialog_left_text), getResources().getString(R.string.fragment_local_music_rename_dialog_right_text), renameListener);
      Bundle bundle = dialog.createArguments();
      // The dialog starts with the name minus its extension, and RenameDialogListener appends the
      // old extension to whatever the user types.
      bundle.putString("PreShowText", FileUtils.stripExtension(srcFileName));
      dialog.setArguments(bundle);
      dialog.show(fragmentManager, dialog.getDialogTag());
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void showDeleteDialog() {
    try {
      DeleteDialog dialog = new DeleteDialog();
      dialog.setup(getResources().getString(R.string.fragment_local_music_delete_dialog_title), getResources().getString(R.string.fragment_local_music_delete_dialog_content), getResources().getString(R.string.fragment_local_music_delete_dialog_left_text), getResources().getString(R.string.fragment_local_music_delete_dialog_right_text), deleteListener);
      // The user's answer arrives in DeleteDialogListener, which deletes selectedMusic.
      dialog.show(fragmentManager, dialog.getDialogTag());
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void setAsRingtone() {
    if (selectedMusic != null) {
      // The ringtone is set from getMediaPath, not from the getData path used elsewhere.
      boolean result = MediaUtils.setAsRingtone(context, selectedMusic.getMediaPath());
      if (result) {
        showToast(R.string.fragment_local_music_menu_set_to_ringtone_success_tips);
      } else {
        showToast(R.string.fragment_local_music_menu_set_to_ringtone_fail_tips);
      }
      // The navigator is popped whatever the result, and selectedMusic stays set here.
      navigator.pop();
    }
  }

  /**
   * Each player response listed below re-syncs the checked row; RESPONSE_MUSIC_PLAYING and any
   * other action change nothing.
   */
  private class MusicResponseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP")) {
        syncPlayingSelection();
      } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING")) {
      }
    }
  }
}
