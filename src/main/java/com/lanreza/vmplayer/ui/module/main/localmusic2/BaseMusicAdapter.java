/*
 * List adapter whose rows are groups of songs sharing a key, where a subclass gives the key
 * through keyOf and fills each row through bindHolder. refresh copies the songs from the scan
 * cache, orders them, and groups them into groupedSongs, with the row order kept in groupKeys. For
 * name sort it then builds letter sections for the fast-scroll index; for other sorts it reorders
 * the keys with the sorter's comparator. Afterwards it rebinds the index, sets whether the index
 * hides, notifies the list and broadcasts a refresh action. refresh runs in the constructor, so
 * keyOf and the sorter are already used before a subclass constructor body has run.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class BaseMusicAdapter extends BaseAdapter implements SectionIndexer, Comparator {

    protected Context context;

    protected LayoutInflater inflater;

    protected IndexListView listView;

    protected DefaultMediaDataSorter sorter;

    /**
     * Flat copy of the cached songs, in key order when sorting by name.
     */
    protected List songs;

    /**
     * Upper-cased first letter of a key, mapped to the row of the first key with that letter;
     * titles are read in sorted order through sectionTitles.
     */
    protected HashMap sectionPositions;

    /**
     * Key to the list of songs in that row; groupKeys holds the row order, so row i shows
     * groupedSongs.get(groupKeys.get(i)).
     */
    protected HashMap groupedSongs;

    protected List groupKeys;

    protected String[] sectionTitles;

    /**
     * Key used for songs whose keyOf returns null.
     */
    protected String unknownTitle;

    protected String songsLabel;

    /**
     * Lets refresh sort the songs with this adapter itself, comparing by key.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return this.compareSongs((MusicInfo) o1, (MusicInfo) o2);
    }

    public BaseMusicAdapter(Context context, IndexListView listView, DefaultMediaDataSorter sorter) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.sorter = sorter;
        this.songs = new ArrayList();
        this.groupedSongs = new HashMap();
        this.groupKeys = new ArrayList();
        this.sectionPositions = new LinkedHashMap();
        this.unknownTitle = this.context.getString(R.string.fragment_local_music_tab_unknown_tips);
        this.songsLabel = this.context.getString(R.string.fragment_local_music_tab_song_tips);
        this.refresh();
    }

    public void refresh() {
        // All three collections are cleared first, so a null list from the cache leaves the
        // adapter with no rows.
        this.songs.clear();
        this.groupKeys.clear();
        this.groupedSongs.clear();
        LocalMusicScanCache cache = (LocalMusicScanCache) MusicDataManager.getInstance(this.context).getStore();
        List list = cache.getItems();
        if (list != null) {
            this.songs.addAll(list);
            // For name sort the songs are ordered by key before grouping, and because groupSongs
            // keeps first-seen order the rows come out in key order. For example, keys beta,
            // Alpha, beta sort as ALPHA, BETA, BETA and give the rows Alpha and beta.
            if (this.sorter.getSortType() == MediaDataSorter.SortType.Name) {
                Collections.sort(this.songs, this);
            }

            this.groupSongs();
            if (this.sorter.getSortType() == MediaDataSorter.SortType.Name) {
                this.buildSections();
            } else {
                this.sortKeys();
            }
        }

        // Runs even when the cache has no list, so the index and the list see the empty state.
        this.listView.bindIndexAdapter(this);
        this.updateSortState();
        this.notifyDataSetChanged();
        this.sendRefreshBroadcast();
    }

    /**
     * Broadcasts a fixed action after each refresh; any exception while sending is printed and
     * ignored.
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
     * Name sort lets the index hide itself; other sorts turn auto hide off and hide the index at
     * once. Exceptions are printed and ignored.
     */
    private void updateSortState() {
        try {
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

    // Groups the songs by key, keeping keys in first-seen order.
    private void groupSongs() {
        if (this.songs != null && this.groupKeys != null && this.groupedSongs != null) {
            this.groupKeys.clear();
            this.groupedSongs.clear();

            for (int i = 0; i < this.songs.size(); ++i) {
                MusicInfo song = (MusicInfo) this.songs.get(i);
                if (song != null) {
                    // Songs with a null key go into the unknownTitle row.
                    String key = this.keyOf(song);
                    if (key == null) {
                        key = this.unknownTitle;
                    }

                    List list;
                    if (this.groupedSongs.containsKey(key)) {
                        list = (List) this.groupedSongs.get(key);
                        // A song already in its group, as judged by equals, is not added again.
                        if (list != null && !list.contains(song)) {
                            list.add(song);
                        }
                    } else {
                        this.groupKeys.add(key);
                        list = new ArrayList();
                        list.add(song);
                        this.groupedSongs.put(key, list);
                    }
                }
            }
        }

    }

    /**
     * Maps the upper-cased first letter of each key, in Locale.US, to the first row with that
     * letter, then stores the letters sorted as sectionTitles. For rows Alpha, apple, Beta this
     * gives A to 0 and B to 2, with titles A and B. Null or empty keys get no section.
     */
    protected void buildSections() {
        if (this.groupKeys != null && this.sectionPositions != null) {
            this.sectionPositions.clear();

            for (int i = 0; i < this.groupKeys.size(); ++i) {
                String key = (String) this.groupKeys.get(i);
                if (key != null && !key.equals("")) {
                    String letter = key.substring(0, 1).toUpperCase(Locale.US);
                    if (!this.sectionPositions.containsKey(letter)) {
                        this.sectionPositions.put(letter, i);
                    }
                }
            }

            Set letterSet = this.sectionPositions.keySet();
            ArrayList letters = new ArrayList(letterSet);
            Collections.sort(letters);
            this.sectionTitles = new String[letters.size()];
            letters.toArray(this.sectionTitles);
        }

    }

    /**
     * Replaces the row order with the keys sorted by a comparator that the sorter builds from
     * groupedSongs, so the first-seen order is dropped.
     */
    protected void sortKeys() {
        if (this.groupKeys != null && this.groupedSongs != null) {
            ArrayList sortKeys = new ArrayList(this.groupedSongs.keySet());
            Collections.sort(sortKeys, this.sorter.createNumberComparator(this.groupedSongs));
            this.groupKeys.clear();
            this.groupKeys.addAll(sortKeys);
        }

    }

    public String getKeyAt(int position) {
        // Null for a position outside the rows.
        return this.groupKeys != null && position >= 0 && position < this.groupKeys.size() ? (String) this.groupKeys.get(position) : null;
    }

    public List getSongsAt(int position) {
        if (this.groupKeys != null && this.groupedSongs != null) {
            // Unlike getKeyAt, this has no range check, so position must be a valid row or get
            // throws.
            String key = (String) this.groupKeys.get(position);
            return key == null ? null : (List) this.groupedSongs.get(key);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return this.groupKeys == null ? 0 : this.groupKeys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; rows are read through getKeyAt and getSongsAt.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        // A new row view gets a holder stored in its tag, and recycled views reuse theirs, so
        // bindHolder has to overwrite every field it shows.
        if (convert == null) {
            holder = new ViewHolder();
            convert = this.inflater.inflate(R.layout.fragment_local_music_base_list_item, parent, false);
            holder.albumImage = (ImageView) convert.findViewById(R.id.iv_album_img);
            holder.newTipsImage = (ImageView) convert.findViewById(R.id.iv_new_tips);
            holder.nameText = (TextView) convert.findViewById(R.id.tv_music_name);
            // The selected state lets the text views marquee when their layout enables it.
            holder.nameText.setSelected(true);
            holder.singerText = (TextView) convert.findViewById(R.id.tv_singer_name);
            holder.singerText.setSelected(true);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }

        this.bindHolder(holder, (String) this.groupKeys.get(position));
        return convert;
    }

    /**
     * Puts a row back to blank values: song id 0, the default album image and empty texts. Does
     * nothing if the holder or the key is null.
     */
    protected void resetHolder(ViewHolder holder, String key) {
        if (holder != null && key != null) {
            holder.songId = 0L;
            holder.albumImage.setImageResource(R.drawable.local_music_album_default);
            holder.nameText.setText("");
            holder.singerText.setText("");
        }

    }

    protected abstract String keyOf(MusicInfo song);

    protected abstract void bindHolder(ViewHolder holder, String key);

    /**
     * Compares keys case-insensitively. A null key sorts before any key. Returns -1 when either
     * song is null, or when comparing throws.
     */
    public int compareSongs(MusicInfo lhs, MusicInfo rhs) {
        if (lhs != null && rhs != null) {
            try {
                if (this.keyOf(lhs) == null || this.keyOf(rhs) == null) {
                    return SortComparator.compareMissing(this.keyOf(lhs), this.keyOf(rhs));
                }

                // Upper-cased with the default locale, whereas buildSections uses Locale.US.
                String left = this.keyOf(lhs).toUpperCase();
                String right = this.keyOf(rhs).toUpperCase();
                return left.compareTo(right);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return this.sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the row of the section's first key; with titles A and B and B at row 2, section
        // 1 gives 2. Returns 0 while sections have never been built, and section must index
        // sectionTitles.
        return this.sectionPositions != null && this.sectionTitles != null ? ((Integer) this.sectionPositions.get(this.sectionTitles[section])).intValue() : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, whatever the position.
        return 0;
    }

    public static class ViewHolder {
        public long songId;

        public ImageView albumImage;

        public TextView nameText;

        public TextView singerText;

        public ImageView newTipsImage;

        protected ViewHolder() {
        }
    }

    /**
     * Wraps a song list so it can travel in a Bundle through putSerializable.
     */
    static class SerializableSongList implements Serializable {
        private List songs;

        SerializableSongList() {
        }

        public List getSongs() {
            return this.songs;
        }

        public void setSongs(List songs) {
            this.songs = songs;
        }
    }
}
