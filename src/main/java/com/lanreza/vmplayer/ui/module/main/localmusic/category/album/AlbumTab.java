/*
 * Album tab of the local music screen: it tags itself "LocalMusicAlbum", builds an
 * AlbumListAdapter from the fragment's context, list view and sorter, and records an analytics
 * event when a scan starts or a song list opens.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.album;

import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseLocalMusicFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.lanreza.vmplayer.util.Analytics;

/**
 * 专辑
 */
public class AlbumTab extends BaseLocalMusicFragment {

  public AlbumTab() {
    tag = "LocalMusicAlbum";
  }

  @Override
  protected void startScan() {
    Analytics.getInstance().track("click_mine_music_album_scan");
  }

  @Override
  protected BaseMusicAdapter createAdapter() {
    return new AlbumListAdapter(context, listView, sorter);
  }

  @Override
  protected void onSongListOpened() {
    Analytics.getInstance().track("click_mine_music_album_list_item");
  }

}
