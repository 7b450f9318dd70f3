/*
 * Groups songs by the parent directory of their file path and shows one row per folder, with the
 * folder's last path segment as the title and the song count plus the full path underneath. keyOf
 * supplies the grouping key, and groupKeys and groupedSongs are read here as the list of folder
 * paths and the songs under each path. buildSections indexes those paths by the first letter of
 * the folder name, and compareSongs orders songs by folder name ignoring case. Unlike the album
 * and artist adapters, it inflates and binds its own row layout in getView through
 * FolderViewHolder rather than using bindHolder.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 文件夹列表。
 */
public class FolderListAdapter extends BaseMusicAdapter {

  public FolderListAdapter(Context context, IndexListView listView, DefaultMediaDataSorter sorter) {
    super(context, listView, sorter);
  }

  @Override
  protected void buildSections() {
    if (this.groupKeys == null || this.sectionPositions == null) {
      return;
    }

    this.sectionPositions.clear();

    // Walks the keys in list order and records, for each uppercase first letter of a folder name,
    // the index of the first folder starting with it. For the keys "/a/Music", "/b/mp3" and
    // "/c/Rock" this gives M→0 and R→2; "mp3" is skipped because M is already present.
    for (int i = 0; i < this.groupKeys.size(); i++) {
      String key = (String) this.groupKeys.get(i);
      // Null or empty paths get no section entry but still keep their index.
      if (key == null || key.equals("")) {
        continue;
      }

      String name = FileUtils.getFileName(key);
      if (name == null) {
        continue;
      }

      // Locale.US keeps the uppercase mapping the same whatever the device locale is, so "i"
      // always becomes "I"; "a" and "A" share one section.
      String first = name.substring(0, 1).toUpperCase(Locale.US);
      if (!this.sectionPositions.containsKey(first)) {
        this.sectionPositions.put(first, i);
      }
    }

    Set<String> firstCharSet = this.sectionPositions.keySet();
    List<String> firstCharList = new ArrayList<>(firstCharSet);
    // Titles are sorted in natural String order, so the index lists letters alphabetically even
    // when the folders themselves are ordered differently.
    Collections.sort(firstCharList);
    this.sectionTitles = new String[firstCharList.size()];
    firstCharList.toArray(this.sectionTitles);
  }

  @Override
  protected String keyOf(MusicInfo info) {
    // The grouping key is the song's parent directory path; a null info or a missing file path
    // gives a null key.
    return info == null || info.getData() == null ? null : FileUtils.getParentPath(info.getData());
  }

  /**
   * Left empty: getView below binds folder rows itself and does not call this.
   */
  @Override
  protected void bindHolder(ViewHolder holder, String key) {
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FolderViewHolder holder;
    // A recycled view brings its holder in its tag; the folder row layout is inflated only when no
    // view is given.
    if (convertView == null) {
      holder = new FolderViewHolder();
      convertView = this.inflater.inflate(R.layout.fragment_local_music_folder_list_item, parent, false);
      holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_name);
      holder.newTipsView = (ImageView) convertView.findViewById(R.id.iv_new_tips);
      holder.artistView = (TextView) convertView.findViewById(R.id.tv_singer_name);
      convertView.setTag(holder);
    } else {
      holder = (FolderViewHolder) convertView.getTag();
    }

    // Without keys, or without a key for this row, the view is returned as it is, so a recycled
    // view keeps its previous text.
    if (this.groupKeys == null) {
      return convertView;
    }

    String key = (String) this.groupKeys.get(position);
    if (key == null) {
      return convertView;
    }

    List<MusicInfo> list = (List<MusicInfo>) this.groupedSongs.get(key);
    if (list == null) {
      // A folder with no song list in groupedSongs is blanked by clearHolder.
      clearHolder(holder, key);
      return convertView;
    }

    holder.mediaId = 0;
    holder.titleView.setText(FileUtils.getFileName(key));
    // With 3 songs in "/sdcard/Music" and songsLabel "songs", the subtitle reads "3 songs
    // /sdcard/Music".
    holder.artistView.setText(String.valueOf(list.size()) + " " + this.songsLabel + "  " + key);
    holder.newTipsView.setVisibility(MediaUtils.containsNewMusic(list) ? View.VISIBLE : View.GONE);

    return convertView;
  }

  /**
   * Zeroes the id and blanks the title and subtitle but leaves the new-song marker as it was; it
   * does nothing when the holder or the key is null.
   */
  protected void clearHolder(FolderViewHolder holder, String key) {
    if (holder == null || key == null) {
      return;
    }

    holder.mediaId = 0;
    holder.titleView.setText("");
    holder.artistView.setText("");
  }

  @Override
  public int compareSongs(MusicInfo first, MusicInfo second) {
    // Orders two songs by their folder names. It returns -1 when either song is null, when either
    // folder name is null, or when the comparison throws, so in those cases the first song is
    // placed before the second.
    int result = -1;
    if (first == null || second == null) {
      return result;
    }
    try {
      // A song with no folder sorts before any folder.
      if (keyOf(first) == null || keyOf(second) == null)
        return SortComparator.compareMissing(keyOf(first), keyOf(second));
      String group1 = FileUtils.getFileName(keyOf(first));
      String group2 = FileUtils.getFileName(keyOf(second));
      if (group1 != null && group2 != null) {
        // For "/x/rock" and "/y/Pop" it compares "ROCK" with "POP" and returns a positive value,
        // so the Pop song comes first.
        result = group1.toUpperCase().compareTo(group2.toUpperCase());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Both arguments must be MusicInfo, or the cast throws ClassCastException.
    return compareSongs((MusicInfo) o1, (MusicInfo) o2);
  }

  /**
   * Views of one folder row, kept in the row's tag for reuse; mediaId is always 0 for folder rows.
   */
  static class FolderViewHolder {
    public long mediaId;
    public TextView titleView;
    public ImageView newTipsView;
    public TextView artistView;
  }

}
