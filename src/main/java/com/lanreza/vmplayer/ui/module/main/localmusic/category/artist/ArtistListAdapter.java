/*
 * Shows one row per artist. keyOf groups songs by artist name, and bindHolder fills a row from
 * that artist's songs in groupedSongs with a fixed artist icon, the song count and a new-song
 * marker.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.artist;

import android.content.Context;
import android.view.View;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.prinetor.R;

import java.util.List;

/**
 * 歌手列表。
 */
public class ArtistListAdapter extends BaseMusicAdapter {

  public ArtistListAdapter(Context context, IndexListView listView, DefaultMediaDataSorter sorter) {
    super(context, listView, sorter);
  }

  @Override
  protected String keyOf(MusicInfo info) {
    return info == null ? null : info.getArtist();
  }

  @Override
  protected void bindHolder(ViewHolder holder, String key) {
    // Nothing is bound when the holder, the key or the group map is missing; a key with no group
    // gets resetHolder instead.
    if (holder == null || key == null || this.groupedSongs == null) {
      return;
    }

    List<MusicInfo> list = (List<MusicInfo>) this.groupedSongs.get(key);
    if (list == null) {
      resetHolder(holder, key);
      return;
    }

    // A row stands for a group of songs, not one song, so the song id is zeroed.
    holder.songId = 0;
    holder.albumImage.setImageResource(R.drawable.icon_default_artist);
    holder.nameText.setText(key);
    holder.singerText.setText(String.valueOf(list.size()) + " " + this.songsLabel);
    holder.newTipsImage.setVisibility(MediaUtils.containsNewMusic(list) ? View.VISIBLE : View.GONE);
  }

}
