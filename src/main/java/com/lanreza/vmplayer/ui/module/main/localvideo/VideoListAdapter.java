/*
 * Adapter for a flat list of videos sorted case-insensitively by display name, with first-letter
 * sections for the IndexListView's fast index. setVideos is the only way data enters: it copies
 * the list, sorts it, rebuilds the sections, rebinds the index and notifies the list. Each row
 * shows a cached thumbnail or a default cover, the name, the size in MB with the file extension,
 * and a new-media badge. Its option button passes the row position through PositionClickListener
 * to OnOptionClickListener.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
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

public class VideoListAdapter extends BaseAdapter implements SectionIndexer, Comparator<VideoInfo> {
    private Context context;
    private LayoutInflater inflater;
    private IndexListView indexListView;
    /**
     * Package-visible so PositionClickListener can read it when clicked; if it is null, option
     * taps do nothing.
     */
    OnOptionClickListener optionClickListener;

    private String[] sectionLabels;

    /**
     * Maps each upper-case first letter to its first row, filled in display-name order;
     * sectionLabels holds the same letters sorted.
     */
    private HashMap<String, Integer> sectionPositions;
    private List<VideoInfo> videos;

    static class VideoViewHolder {
        public ImageButton optionButton;
        public TextView sizeView;
        public ImageView thumbnail;
        public TextView durationView;
        public TextView nameView;
        public ImageView newTipsIcon;
        /**
         * Set to the bound video's id on each bind.
         */
        public long videoId;
    }

    public VideoListAdapter(Context context, IndexListView indexListView, OnOptionClickListener optionClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.indexListView = indexListView;

        this.optionClickListener = optionClickListener;

        this.videos = new ArrayList();
        this.sectionPositions = new LinkedHashMap();
    }

    public void setVideos(List<VideoInfo> videos) {
        // Sections are cleared first, so a null list leaves no rows and a null section array.
        this.videos.clear();
        this.sectionPositions.clear();
        this.sectionLabels = null;
        if (videos != null) {
            // The caller's list is copied, so the sort here does not reorder it.
            this.videos.addAll(videos);
            Collections.sort(this.videos, this);
            buildSections();
        }
        indexListView.bindIndexAdapter(this);
        notifyDataSetChanged();
    }


    private void buildSections() {
        String videoName;
        for (int i = 0; i < videos.size(); i++) {
            videoName = videos.get(i).getDisplayName();
            // Null or empty names get no section. For example, names "apple", "Avatar", "bee" at
            // rows 0 to 2 record A→0 and B→2.
            if (videoName != null && !videoName.equals("")) {
                String sectionName = videoName.substring(0, 1).toUpperCase(Locale.US);
                if (!sectionPositions.containsKey(sectionName)) {
                    sectionPositions.put(sectionName, i);
                }
            }
        }
        Set<String> sectionNames = sectionPositions.keySet();
        List<String> sectionList = new ArrayList(sectionNames);
        // Natural String order puts a section starting with a digit before A.
        Collections.sort(sectionList);
        sectionLabels = new String[sectionList.size()];
        sectionList.toArray(sectionLabels);
    }

    public VideoInfo getVideo(int pos) {
        // Out-of-range positions give null instead of throwing.
        return videos != null && pos >= 0 && pos < videos.size() ? videos.get(pos) : null;
    }

    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Item and id are the position; callers fetch the data with getVideo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        VideoInfo video;
        Bitmap bitmap;
        String extension;

        // Each row is inflated once and its views are cached in the tag.
        if (convertView == null) {
            holder = new VideoViewHolder();

            convertView = inflater.inflate(R.layout.fragment_local_video_video_list_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.newTipsIcon = (ImageView) convertView.findViewById(R.id.iv_new_tips);

            holder.durationView = (TextView) convertView.findViewById(R.id.tv_video_duration);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.nameView.setSelected(true);

            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.sizeView.setSelected(true);

            holder.optionButton = (ImageButton) convertView.findViewById(R.id.ib_option);

            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // 绑定事件
        holder.optionButton.setOnClickListener(new PositionClickListener(this, position));

        // Every bind, including on a recycled row, sets a fresh PositionClickListener for this
        // position just above, so the option button reports the row's current position.
        video = videos.get(position);
        holder.videoId = video.getId();

        /* 绑定图片 */
        bitmap = VideoThumbnailCache.getInstance(context).loadBitmap(video);
        // A null bitmap from the shared thumbnail cache shows the default cover instead.
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageResource(R.drawable.video_default_cover);
        }

        /* 绑定Duration */
        holder.durationView.setText("");
        /* 绑定名称 */
        holder.nameView.setText(video.getDisplayName());

        /* 绑定大小|格式 */
        String divider = "   ";
        extension = FileUtils.getExtensionWithoutDot(video.getData());
        // A null extension shows the unknown-format text instead.
        if (extension == null) {
            extension = context.getString(R.string.fragment_local_video_unknown_format_tips);
        }
        // Bytes are divided by 1024 twice and shown with two decimals: 5,242,880 bytes with
        // extension "mp4" shows "5.00 MB   mp4". String.format uses the default locale, so the
        // decimal separator may be a comma.
        holder.sizeView.setText(String.format("%.2f", video.getSize() / 1024.0d / 1024.0d) + " MB" + divider + extension);

        // The badge is set both ways because rows are recycled.
        holder.newTipsIcon.setVisibility(video.isNewMedia() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public int compare(VideoInfo videoInfo1, VideoInfo videoInfo2) {
        return compareVideos(videoInfo1, videoInfo2);
    }

    /**
     * A null name sorts before any name. Returns -1 when either video is null, or when comparing
     * throws.
     */
    public int compareVideos(VideoInfo videoInfo1, VideoInfo videoInfo2) { // 根据视频标题比较排序
        int result = -1;
        if (videoInfo1 == null || videoInfo2 == null) {
            return result;
        }
        try {
            if (!(videoInfo1.getDisplayName() == null || videoInfo2.getDisplayName() == null)) {
                // Upper-casing uses the default locale; for example, "bee" against "Apple"
                // compares BEE with APPLE and gives a positive result.
                result = videoInfo1.getDisplayName().toUpperCase().compareTo(videoInfo2.getDisplayName().toUpperCase());
            } else {
                result = SortComparator.compareMissing(videoInfo1.getDisplayName(), videoInfo2.getDisplayName());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    @Override
    public Object[] getSections() {
        return sectionLabels;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions == null || sectionLabels == null) {
            return 0;
        }
        // sectionIndex must be a valid index into sectionLabels; the result is the first row with
        // that letter.
        return sectionPositions.get(sectionLabels[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    public static interface OnOptionClickListener {
        /**
         * Receives the row position of the tapped option button.
         */
        void onOptionClick(int position);
    }

}
