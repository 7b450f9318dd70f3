/*
 * Artist tab of the local music screen: it tags itself "LocalMusicArtist", builds an
 * ArtistListAdapter from the fragment's context, list view and sorter, and records an analytics
 * event when a scan starts or a song list opens.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.artist;

import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseLocalMusicFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.lanreza.vmplayer.util.Analytics;

/**
 * 艺人
 */
public class ArtistTab extends BaseLocalMusicFragment {

  public ArtistTab() {
    tag = "LocalMusicArtist";
  }

  @Override
  protected void startScan() {
    Analytics.getInstance().track("click_mine_music_artist_scan");
  }

  @Override
  protected BaseMusicAdapter createAdapter() {
    return new ArtistListAdapter(context, listView, sorter);
  }

  @Override
  protected void onSongListOpened() {
    Analytics.getInstance().track("click_mine_music_artist_list_item");
  }

}
