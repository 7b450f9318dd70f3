/*
 * Holds a sorted copy of the store's videos and renders one row per video with thumbnail, name,
 * size, and either the modification date or the file extension. reload is the single refresh path:
 * it copies the store's items, sorts them with the sorter's comparator and rebuilds the
 * first-letter section index. It then binds itself to the IndexListView, sets index visibility for
 * the sort type, redraws and sends a refresh broadcast. Option-button taps reach optionListener
 * through a per-row LocalVideoItemClickListener.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.DateUtils;
import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.AlternateMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocalVideoListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Raw list of VideoInfo; only reload writes it.
     */
    private List videos;

    private LayoutInflater inflater;

    private IndexListView listView;
    /**
     * Package-private so LocalVideoItemClickListener can reach it. It may be null, which that
     * listener checks.
     */
    OnVideoOptionClickListener optionListener;

    /**
     * Insertion-ordered map from an upper-case first letter to the first row index whose name
     * starts with it.
     */
    private HashMap sectionPositions;
    /**
     * The keys of sectionPositions in sorted order; null until a reload finds data.
     */
    private String[] sectionKeys;

    private AlternateMediaDataSorter sorter;

    public interface OnVideoOptionClickListener {
        void onOptionClick(int position);
    }

    public LocalVideoListAdapter(Context context, IndexListView listView, OnVideoOptionClickListener listener, AlternateMediaDataSorter sorter) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.listView = listView;
        this.sorter = sorter;

        this.optionListener = listener;

        this.videos = new ArrayList();
        this.sectionPositions = new LinkedHashMap();

        // reload runs inside the constructor and uses listView and sorter, so both are assigned
        // above and must be non-null.
        this.reload();
    }

    public void reload() {
        // Old rows and the old index are dropped first. If the store returns null, the list stays
        // empty and sectionKeys stays null, so getPositionForSection returns 0.
        videos.clear();
        sectionPositions.clear();
        sectionKeys = null;

        VideoScanCache scanCache = (VideoScanCache) HistoryRepository.getInstance(this.context).getStore();
        List data = scanCache.getItems();
        if (data != null) {
            videos.addAll(data);
            // Rows are ordered by the sorter's current type and direction. The index is built
            // after sorting so its positions match the rows.
            Collections.sort(videos, sorter.createComparator());

            buildSectionIndex();
        }

        listView.bindIndexAdapter(this);

        updateFastScroll();

        notifyDataSetChanged();

        // Sent after every reload, whether or not anything changed.
        sendRefreshBroadcast();
    }

    private void sendRefreshBroadcast() {
        try {
            Intent intent = new Intent();
            // An implicit broadcast carrying only this action and no extras; a failure to send is
            // printed and ignored.
            intent.setAction("com.prinetor.action.REFRESH_VIDEO_TAB_COUNT");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFastScroll() {
        try {
            // The letter index is kept only for name order. Under any other sort, auto-hide is
            // switched off and the index is hidden.
            if (sorter.getSortType() == MediaDataSorter.SortType.Name) {
                listView.setAutoHide(true);
            } else {
                listView.setAutoHide(false);
                listView.hideIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Videos named apple, Avatar, bee, in that row order, give A at 0, B at 2 and sectionKeys [A,
     * B]; null or empty names are skipped. Upper-casing uses Locale.US, so the letters do not
     * depend on the device language.
     */
    private void buildSectionIndex() {
        for (int i = 0; i < videos.size(); ++i) {
            String videoName = ((VideoInfo) videos.get(i)).getDisplayName();
            if (videoName != null && !videoName.equals("")) {
                String firstLetter = videoName.substring(0, 1).toUpperCase(Locale.US);

                if (!this.sectionPositions.containsKey(firstLetter)) {
                    this.sectionPositions.put(firstLetter, i);
                }
            }
        }
        Set sectionLetters = this.sectionPositions.keySet();
        ArrayList sectionList = new ArrayList(sectionLetters);
        Collections.sort(sectionList);
        this.sectionKeys = new String[sectionList.size()];
        sectionList.toArray(this.sectionKeys);
    }

    public VideoInfo getVideo(int position) {
        VideoInfo result = null;
        // Returns null instead of throwing for a negative or too-large position.
        if (videos != null && position >= 0 && position < videos.size()) {
            result = (VideoInfo) videos.get(position);
        }
        return result;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VideoViewHolder holder;
        if (view == null) {
            holder = new VideoViewHolder();

            view = inflater.inflate(R.layout.fragment_local_video_video_list_item, parent, false);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.iv_video_img);
            holder.newTipsView = (ImageView) view.findViewById(R.id.iv_new_tips);
            holder.durationText = (TextView) view.findViewById(R.id.tv_video_duration);
            holder.nameText = (TextView) view.findViewById(R.id.tv_video_name);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_video_size);
            holder.optionButton = (ImageButton) view.findViewById(R.id.ib_option);

            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        // A new listener is set on each bind because recycled rows change position; keeping the
        // old one would open the menu for the wrong video.
        holder.optionButton.setOnClickListener(new LocalVideoItemClickListener(this, position));

        VideoInfo video = (VideoInfo) videos.get(position);
        holder.videoId = video.getId();

        // Falls back to the default cover when the cache returns no bitmap.
        Bitmap thumbnail = VideoThumbnailCache.getInstance(context).loadBitmap(video);
        if (thumbnail != null) {
            holder.thumbnailView.setImageBitmap(thumbnail);
        } else {
            holder.thumbnailView.setImageResource(R.drawable.video_default_cover);
        }

        holder.durationText.setText("");
        holder.nameText.setText(video.getDisplayName());

        if (sorter.getSortType() == MediaDataSorter.SortType.Date) {
            String formattedDate = DateUtils.formatDate(video.getDateModified(), "yyyy-MM-dd");
            // Size is the byte count divided by 1024 twice, with two decimals: 5242880 bytes shows
            // 5.00 MB followed by the date as yyyy-MM-dd. String.format uses the default locale,
            // so the decimal separator may be a comma.
            holder.sizeText.setText(String.format("%.2f", video.getSize()/1024d /1024d) + " MB   " + formattedDate);

        } else {
            String dataPath = video.getData();
            String extension = FileUtils.getExtensionWithoutDot(dataPath);
            // A null extension is replaced by the localized unknown-format text.
            if (extension == null) {
                extension = context.getString(R.string.fragment_local_video_unknown_format_tips);
            }
            holder.sizeText.setText(String.format("%.2f", video.getSize()/1024d/1024d) + " MB   " + extension);
        }

        holder.newTipsView.setVisibility(video.isNewMedia() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public Object[] getSections() {
        return this.sectionKeys;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Maps a section index to its letter and then to that letter's first row. With sectionKeys
        // [A, B] and B first at row 2, index 1 returns 2. It returns 0 when either index structure
        // is null.
        return this.sectionPositions != null && this.sectionKeys != null ? ((Integer)this.sectionPositions.get(this.sectionKeys[sectionIndex])).intValue() : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Caches the child views of one video row; videoId records which video the row last showed.
     */
    static class VideoViewHolder {
        public ImageView newTipsView;
        public long videoId;
        public ImageView thumbnailView;
        public TextView durationText;
        public TextView nameText;
        public TextView sizeText;
        public ImageButton optionButton;
    }
}
