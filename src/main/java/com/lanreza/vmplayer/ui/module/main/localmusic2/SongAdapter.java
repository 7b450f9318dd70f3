/*
 * List adapter showing one row per song, sorted by display name, with a letter index for fast
 * scrolling. setSongs replaces the content: it copies the songs, sorts them with this adapter as
 * comparator, and builds letter sections from the sorted order. It then rebinds the index and
 * notifies the list. Each row is highlighted when the list view reports its position checked, and
 * its option button gets a RowClickListener built from this adapter and the row position. Until
 * setSongs runs with a non-null list, the adapter is empty and has no sections.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SongAdapter extends BaseAdapter implements SectionIndexer, Comparator {

    private Context context;

    private LayoutInflater inflater;

    private IndexListView listView;

    private List songs;

    /**
     * Upper-cased first letter of a display name, mapped to the first sorted row with that letter.
     */
    private HashMap sectionPositions;

    /**
     * Sorted letters for the index; null while no songs are set.
     */
    private String[] sectionTitles;

    OnOptionClickListener listener;

    public interface OnOptionClickListener {
        public void onOptionClick(int rowIndex);
    }

    public SongAdapter(Context context, IndexListView listView, OnOptionClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.listener = listener;
        this.songs = new ArrayList();
        this.sectionPositions = new LinkedHashMap();
    }

    /**
     * Clears the songs and sections first, so a null list leaves the adapter empty with no index.
     * The songs are copied before sorting, so the caller's list keeps its order, and the sections
     * are built after the sort so their positions match the rows. For example, names beta, Alpha,
     * bravo sort to Alpha, beta, bravo, giving A at 0 and B at 1.
     */
    public void setSongs(List songs) {
        this.songs.clear();
        this.sectionPositions.clear();
        this.sectionTitles = null;
        if (songs != null) {
            this.songs.addAll(songs);
            Collections.sort(this.songs, this);
            this.buildSections();
        }

        this.listView.bindIndexAdapter(this);
        this.notifyDataSetChanged();
    }

    /**
     * Songs with a null or empty display name get no section; letters are upper-cased in
     * Locale.US, as in compareSongs.
     */
    private void buildSections() {
        for (int i = 0; i < this.songs.size(); ++i) {
            MusicInfo song = (MusicInfo) this.songs.get(i);
            String letter = song.getDisplayName();
            if (letter != null && !letter.equals("")) {
                letter = letter.substring(0, 1).toUpperCase(Locale.US);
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

    /**
     * Returns the adapter's own list, so changes a caller makes to it change the rows.
     */
    public List getSongs() {
        return this.songs;
    }

    public MusicInfo getSong(int position) {
        // Null for a position outside the list.
        return this.songs != null && position >= 0 && position < this.songs.size() ? (MusicInfo) this.songs.get(position) : null;
    }

    @Override
    public int getCount() {
        return this.songs == null ? 0 : this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        if (convert == null) {
            holder = new ViewHolder();
            convert = this.inflater.inflate(R.layout.fragment_local_music_song_list_item, parent, false);
            holder.playMark = (TextView) convert.findViewById(R.id.tv_play_mark);
            holder.albumImage = (ImageView) convert.findViewById(R.id.iv_album_img);
            holder.nameText = (TextView) convert.findViewById(R.id.tv_music_name);
            holder.nameText.setSelected(true);
            holder.singerText = (TextView) convert.findViewById(R.id.tv_singer_name);
            holder.singerText.setSelected(true);
            holder.newTipsImage = (ImageView) convert.findViewById(R.id.iv_new_tips);
            holder.optionButton = (ImageButton) convert.findViewById(R.id.ib_option);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }

        // Set on every bind because a recycled view may have belonged to another position.
        holder.optionButton.setOnClickListener(new RowClickListener(this, position));
        MusicInfo song = (MusicInfo) this.songs.get(position);
        holder.songId = song.getId();
        holder.nameText.setText(song.getDisplayName());
        holder.singerText.setText(song.getArtist());
        // Both branches set all three colours, so a recycled row never keeps the highlight of its
        // previous position.
        if (this.listView.isItemChecked(position)) {
            holder.playMark.setBackgroundColor(Color.parseColor("#39B0F3"));
            holder.nameText.setTextColor(Color.parseColor("#39b0f3"));
            holder.singerText.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            holder.playMark.setBackgroundColor(Color.parseColor("#00000000"));
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.singerText.setTextColor(Color.parseColor("#8e8e93"));
        }

        // The new-media marker is likewise set on every bind, for the same reason.
        holder.newTipsImage.setVisibility(song.isNewMedia() ? View.VISIBLE : View.GONE);
        return convert;
    }

    /**
     * Compares display names case-insensitively, upper-cased in Locale.US as the sections are. A
     * null name sorts before any name. Returns -1 when either song is null, or when comparing
     * throws.
     */
    public int compareSongs(MusicInfo lhs, MusicInfo rhs) {
        if (lhs != null && rhs != null) {
            try {
                if (lhs.getDisplayName() == null || rhs.getDisplayName() == null) {
                    return SortComparator.compareMissing(lhs.getDisplayName(), rhs.getDisplayName());
                }

                String left = lhs.getDisplayName().toUpperCase(Locale.US);
                String right = rhs.getDisplayName().toUpperCase(Locale.US);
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
        // Returns the row of the section's first song, or 0 while no sections exist; section must
        // index sectionTitles.
        return this.sectionPositions != null && this.sectionTitles != null ? ((Integer) this.sectionPositions.get(this.sectionTitles[section])).intValue() : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, whatever the position.
        return 0;
    }

    /**
     * Sorts songs by display name through compareSongs.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return this.compareSongs((MusicInfo) o1, (MusicInfo) o2);
    }

    /**
     * Holds a row's views; getView stores it in the row view's tag and reuses it when the view is
     * recycled.
     */
    static class ViewHolder {
        public ImageView newTipsImage;

        public TextView nameText;

        public TextView singerText;

        public TextView playMark;

        public ImageView albumImage;

        public ImageButton optionButton;

        public long songId;

        ViewHolder() {
        }
    }

}
