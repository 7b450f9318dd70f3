/*
 * Feeds a list view with every song in the local music scan cache, sorted by the sorter's
 * comparator, and supplies a first-letter index to the IndexListView. reloadSongs is the one
 * refresh path and the constructor calls it. It clears state, copies and sorts the cached songs,
 * and rebuilds the section map and titles. It then rebinds the adapter to the list view, sets
 * index visibility from the sort type, notifies observers and broadcasts a count-refresh intent.
 * Rows are recycled through SongViewHolder, and each row's option button gets a
 * SongOptionClickListener that forwards its position to the adapter's OnSongOptionClickListener.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 歌曲列表适配器。
 */
public class SongListAdapter extends BaseAdapter implements SectionIndexer {

    // ----------------------------------------------
    // 变量

    /**
     * 上下文。
     */
    private Context context;

    /**
     * 布局加载器。
     */
    private LayoutInflater inflater;

    /**
     * 列表控件。
     */
    private IndexListView listView;
    /**
     * 排序器
     */
    private DefaultMediaDataSorter sorter;
    /**
     * 项目选择事件。
     */
    OnSongOptionClickListener listener;

    /**
     * 歌曲列表。
     */
    private List songs;

    /**
     * Maps each uppercase first letter of a display name to the position of the first song with
     * that letter in the sorted list; getPositionForSection looks letters up here through
     * sectionTitles.
     */
    private HashMap sectionPositions;
    /**
     * 分区标题列表。
     */
    private String[] sectionTitles;

    // ----------------------------------------------
    // 初始化方法

    public SongListAdapter(Context context, IndexListView listView,
                           OnSongOptionClickListener listener, DefaultMediaDataSorter sorter) {
        // 记录成员变量。
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.sorter = sorter;
        this.listener = listener;
        // 初始化数据。
        this.songs = new ArrayList();
        // LinkedHashMap keeps letters in first-seen order; the titles shown to the index are
        // sorted separately in buildSectionIndex.
        this.sectionPositions = new LinkedHashMap();
        // Runs last because reloading uses listView and sorter, which must already be assigned.
        this.reloadSongs();

    }

    // ----------------------------------------------
    // 加载方法

    /**
     * 重新加载歌曲列表。
     */
    public void reloadSongs() {
        // 清除列表、分区名称列表和位置列表。
        this.songs.clear();
        // Each call rebuilds everything from nothing. If the cache returns no item list, songs
        // stays empty and sectionTitles stays null, so getSections returns null and
        // getPositionForSection returns 0.
        this.sectionPositions.clear();
        this.sectionTitles = null;

        // The scan cache must be a LocalMusicScanCache, or the cast throws.
        LocalMusicScanCache cache = (LocalMusicScanCache) MusicDataManager.getInstance(this.context).getStore();
        // The cached items are copied into songs, so sorting reorders only this adapter's list,
        // not the cache's list.
        List<MusicInfo> items = cache.getItems();
        // 读取歌曲列表。
        if (items != null) {
            // 加载歌曲列表。
            songs.addAll(items);
            // 排序。
            Collections.sort(songs, sorter.createComparator());
            // 构建分区索引。
            buildSectionIndex();
        }
        // 更新列表。
        this.listView.bindIndexAdapter(this);
        // 更新索引显示。
        updateIndexVisibility();
        this.notifyDataSetChanged();
        // 更新数量
        sendRefreshBroadcast();
    }

    /**
     * Broadcasts this action so that receivers can refresh the song count; any exception from
     * sending is printed and ignored, so the reload still completes.
     */
    private void sendRefreshBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.prinetor.action.REFRESH_MUSIC_TAB_COUNT");
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新索引显示。
     */
    private void updateIndexVisibility() {
        try {
            // 根据排序方式，更新索引显示。
            if (this.sorter.getSortType() == MediaDataSorter.SortType.Name) {
                this.listView.setAutoHide(true);
            } else {
                this.listView.setAutoHide(false);
                this.listView.hideIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建分区索引。
     */
    private void buildSectionIndex() {
        // 构建分区索引。
        for (int i = 0; i < this.songs.size(); i++) {
            // 提取歌曲标题的第一个字符。
            MusicInfo info = (MusicInfo) songs.get(i);
            // A song with a null or empty display name adds no section but still keeps its
            // position.
            String title = info.getDisplayName();
            if (title == null || title.equals("")) {
                continue;
            }
            // Upper-casing with Locale.US does not depend on the device locale, and "a" and "A"
            // share one section. For the titles "apple", "Avocado" and "Beat" at positions 0 to 2,
            // the map becomes A→0 and B→2.
            String first = title.substring(0, 1).toUpperCase(Locale.US);
            // 添加到分区索引中。
            if (!this.sectionPositions.containsKey(first)) {
                this.sectionPositions.put(first, i);
            }
        }
        // 准备分区标题列表。
        Set<String> firstCharSet = this.sectionPositions.keySet();
        List<String> firstCharList = new ArrayList<String>(firstCharSet);
        // Titles are sorted in natural String order, so ASCII digits, for example, come before A.
        Collections.sort(firstCharList);
        this.sectionTitles = new String[firstCharList.size()];
        firstCharList.toArray(this.sectionTitles);
    }

    // ----------------------------------------------
    // 存取方法

    /**
     * 获取歌曲列表。
     */
    public List getSongs() {
        return this.songs;
    }

    /**
     * 获取指定位置的歌曲。
     */
    public MusicInfo getSong(int index) {
        // A negative or out-of-range index gives null instead of throwing.
        return (this.songs != null && index >= 0 && index < this.songs.size())
                ? (MusicInfo) this.songs.get(index)
                : null;
    }

    // ----------------------------------------------
    // 列表方法

    @Override
    public int getCount() {
        return (this.songs == null) ? 0 : this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the song; use getSong to get the MusicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder;
        if (convertView == null) {
            holder = new SongViewHolder();
            convertView = this.inflater.inflate(R.layout.fragment_local_music_song_list_item, parent, false);
            holder.playMarkView = (TextView) convertView.findViewById(R.id.tv_play_mark);
            holder.albumArtView = (ImageView) convertView.findViewById(R.id.iv_album_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.tv_singer_name);
            holder.newTipsView = (ImageView) convertView.findViewById(R.id.iv_new_tips);
            holder.optionButton = (ImageButton) convertView.findViewById(R.id.ib_option);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind because recycled rows move to other positions;
        // it captures this row's position.
        holder.optionButton.setOnClickListener(new SongOptionClickListener(this, position));

        MusicInfo info = (MusicInfo) songs.get(position);
        holder.mediaId = info.getId();
        holder.titleView.setText(info.getDisplayName());
        holder.artistView.setText(info.getArtist());

        // Rows checked in the list view get the highlight colour on the play mark, title and
        // artist. Other rows are reset to a transparent mark and the default text colours, which
        // recycled views need because they keep the colours of their previous row.
        if (this.listView.isItemChecked(position)) {
            holder.playMarkView.setBackgroundColor(Color.parseColor("#39B0F3"));
            holder.titleView.setTextColor(Color.parseColor("#39b0f3"));
            holder.artistView.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            holder.playMarkView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.titleView.setTextColor(Color.parseColor("#ffffff"));
            holder.artistView.setTextColor(Color.parseColor("#8e8e93"));
        }
        holder.newTipsView.setVisibility(info.isNewMedia() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    // ----------------------------------------------
    // 索引方法

    /**
     * 获取分区对象。
     */
    @Override
    public Object[] getSections() {
        // Null until a reload finds items.
        return this.sectionTitles;
    }

    /**
     * 获取指定分区的位置。
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns 0 before any sections exist; otherwise it returns the first song position
        // recorded for the letter at that section index.
        if (this.sectionPositions == null || this.sectionTitles == null) {
            return 0;
        }
        String title = this.sectionTitles[section];
        return (Integer) sectionPositions.get(title);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position is reported as belonging to section 0.
        return 0;
    }

    // ----------------------------------------------
    // 内部类

    /**
     * 歌曲列表项目保持器。
     *
     */
    static class SongViewHolder {
        /**
         * Holds the id of the song currently bound to the row.
         */
        public long mediaId;
        public TextView playMarkView;
        public ImageView albumArtView;
        public TextView titleView;
        public TextView artistView;
        public ImageView newTipsView;
        public ImageButton optionButton;
    }

    /**
     * 项目选择事件。
     *
     */
    public interface OnSongOptionClickListener {
        /**
         * Receives the list position of the row whose option button was pressed.
         */
        void onOptionClick(int position);
    }

}
