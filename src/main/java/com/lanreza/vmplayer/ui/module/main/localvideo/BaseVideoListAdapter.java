/*
 * Turns the scanned videos from HistoryRepository's store into one row per group; a subclass
 * decides each video's group key and binds each row. reload() is the single rebuild path. It
 * copies the scan list. In name mode it sorts the videos by group key so groups come out
 * alphabetically, then builds first-letter sections for the IndexListView. In other modes it
 * reorders the groups with the comparator the sorter supplies. After every rebuild it rebinds the
 * index, shows or hides it, notifies the list and sends a refresh broadcast. VideoListWrapper
 * carries one group's videos to a detail screen.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.AlternateMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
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

public abstract class BaseVideoListAdapter extends BaseAdapter implements SectionIndexer, Comparator<VideoInfo> {

    protected Context context;
    protected LayoutInflater inflater;
    protected IndexListView indexListView;

    protected AlternateMediaDataSorter sorter;
    /**
     * Maps each group key to its videos; groupKeys holds the same keys in display order, and
     * getView, getGroup and getGroupName index groupKeys by row.
     */
    protected HashMap<String, List<VideoInfo>> groupedVideos;
    protected List<String> groupKeys;
    protected HashMap<String, Integer> sectionPositions; // 英文索引用
    /**
     * The first letters sorted, as handed to the SectionIndexer; sectionPositions maps each letter
     * to its first row.
     */
    protected String[] sections;
    protected List videos;

    protected String unknownLabel;
    protected String videoLabel;

    /**
     * reload() runs at the end of this constructor and calls the abstract getGroupKey before a
     * subclass's own constructor body has run; context, indexListView and sorter must be non-null.
     */
    public BaseVideoListAdapter(Context context, IndexListView indexListView, AlternateMediaDataSorter sorter) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.indexListView = indexListView;
        this.sorter = sorter;

        videos = new ArrayList();
        groupedVideos = new HashMap();
        groupKeys = new ArrayList<String>();
        sectionPositions = new LinkedHashMap<String, Integer>();

        unknownLabel = this.context.getString(R.string.fragment_local_video_tab_unknown_tips);
        videoLabel = this.context.getString(R.string.fragment_local_video_tab_video_tips);

        reload();
    }

    public void reload() {
        videos.clear();
        groupKeys.clear();
        groupedVideos.clear();
        VideoScanCache scanCache = (VideoScanCache) HistoryRepository.getInstance(context).getStore();
        List<VideoInfo> scannedVideos = scanCache.getItems();
        if (scannedVideos != null) {
            videos.addAll(scannedVideos);
            // Sorting the videos first means groupVideos meets the keys in alphabetical order. For
            // example, keys "beta", "Alpha", "beta" sort to ALPHA, BETA, BETA, giving groupKeys
            // ["Alpha", "beta"].
            if (sorter.getSortType() == MediaDataSorter.SortType.Name) {
                Collections.sort(videos, this);
            }
            groupVideos();
            // Sections are built only in name mode; other modes reorder groupKeys instead.
            if (sorter.getSortType() == MediaDataSorter.SortType.Name) {
                buildSections();
            } else {
                sortGroups();
            }
        }
        // Also runs when the store returns null, which leaves zero rows.
        indexListView.bindIndexAdapter(this);
        updateListState();
        notifyDataSetChanged();
        sendRefreshBroadcast();
    }

    /**
     * Sent after every reload; a failure to send is printed and ignored, so reload still
     * completes.
     */
    private void sendRefreshBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.prinetor.action.REFRESH_VIDEO_TAB_COUNT");
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateListState() {
        try {
            // The index autohides only in name mode; in every other mode it is hidden right away.
            if (sorter.getSortType() == MediaDataSorter.SortType.Name) {
                indexListView.setAutoHide(true);
            } else {
                indexListView.setAutoHide(false);
                indexListView.hideIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void groupVideos() {
        VideoInfo video;
        String groupKey;
        List<VideoInfo> group;

        if (videos != null && groupKeys != null && groupedVideos != null) {
            groupKeys.clear();
            groupedVideos.clear();
            for (int i = 0; i < videos.size(); i++) {
                video = (VideoInfo) videos.get(i);
                if (video != null) {
                    groupKey = getGroupKey(video);
                    // Videos with no group key share one group under the unknown label.
                    if (groupKey == null) {
                        groupKey = unknownLabel;
                    }
                    if (groupedVideos.containsKey(groupKey)) {
                        group = groupedVideos.get(groupKey);
                        // A video already in its group (checked with contains, so by equals) is
                        // skipped, so duplicates in the scan list give one entry.
                        if (group != null && !group.contains(video)) {
                            group.add(video);
                        }
                    } else {
                        // The first appearance of a key fixes its row order until any later sort.
                        groupKeys.add(groupKey);
                        group = new ArrayList();
                        group.add(video);
                        groupedVideos.put(groupKey, group);
                    }
                }
            }
        }
    }

    protected abstract String getGroupKey(VideoInfo video);

    protected void sortGroups() {
        if (groupKeys != null && groupedVideos != null) {
            // Keys are re-read from the map, ordered by the comparator the sorter builds from the
            // grouped videos, and copied back into groupKeys.
            ArrayList<String> sortedGroupKeys = new ArrayList(groupedVideos.keySet());
            Collections.sort(sortedGroupKeys, sorter.createNumberComparator(groupedVideos));
            groupKeys.clear();
            groupKeys.addAll(sortedGroupKeys);
        }
    }

    public String getGroupName(int pos) {
        // Out-of-range positions give null.
        return (groupKeys == null || pos < 0 || pos >= groupKeys.size()) ? null : groupKeys.get(pos);
    }

    public List<VideoInfo> getGroup(int pos) {
        List<VideoInfo> group;
        if (groupKeys == null || groupedVideos == null) {
            group = null;
        } else {
            // Unlike getGroupName, pos must lie in 0..getCount()-1 here, or the list get throws.
            String groupKey = groupKeys.get(pos);
            group = groupKey == null ? null : groupedVideos.get(groupKey);
        }
        return group;
    }

    public int getCount() {
        return groupKeys == null ? 0 : groupKeys.size();
    }

    public Object getItem(int position) {
        // Item and id are both the row position; callers reach the data through getGroup and
        // getGroupName.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder holder;
        String groupKey;

        // Each row is inflated once and its views are cached in the tag; recycled rows are only
        // rebound.
        if (convertView == null) {
            holder = new AdapterViewHolder();

            convertView = inflater.inflate(R.layout.fragment_local_video_base_list_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.newTipsIcon = (ImageView) convertView.findViewById(R.id.iv_new_tips);

            holder.durationView = (TextView) convertView.findViewById(R.id.tv_video_duration);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.nameView.setSelected(true);

            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.sizeView.setSelected(true);

            holder.optionIcon = (ImageView) convertView.findViewById(R.id.iv_option);

            convertView.setTag(holder);
        } else {
            holder = (AdapterViewHolder) convertView.getTag();
        }

        groupKey = groupKeys.get(position);
        // The subclass fills every holder field from the group key, because the holder may carry
        // values from an earlier row.
        bindViewHolder(holder, groupKey);

        return convertView;
    }

    protected abstract void bindViewHolder(AdapterViewHolder holder, String groupKey);

    public static class AdapterViewHolder {
        public ImageView thumbnail;
        public ImageView newTipsIcon;
        public TextView durationView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView optionIcon;

        protected AdapterViewHolder() {
        }
    }

    public int compare(VideoInfo videoInfo1, VideoInfo videoInfo2) {
        return compareVideos(videoInfo1, videoInfo2);
    }

    /**
     * A null key sorts before any key. Returns -1 when either video is null, or when comparing
     * throws. toUpperCase() here uses the default locale.
     */
    public int compareVideos(VideoInfo videoInfo1, VideoInfo videoInfo2) {
        int result = -1;
        if (videoInfo1 == null || videoInfo2 == null) {
            return result;
        }
        try {
            if (!(getGroupKey(videoInfo1) == null || getGroupKey(videoInfo2) == null)) {
                // Keys compare case-insensitively by upper-casing both; for example, "alpha"
                // against "Beta" compares ALPHA with BETA and gives a negative result.
                result = getGroupKey(videoInfo1).toUpperCase().compareTo(getGroupKey(videoInfo2).toUpperCase());
            } else {
                result = SortComparator.compareMissing(getGroupKey(videoInfo1), getGroupKey(videoInfo2));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions == null || sections == null) {
            return 0;
        }
        // Returns the first row for the section's letter; sectionIndex must be a valid index into
        // sections.
        return sectionPositions.get(sections[sectionIndex]);
    }

    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    protected void buildSections() {
        String groupKey;
        String sectionName;
        if (groupKeys != null && sectionPositions != null) {
            sectionPositions.clear();
            // Only the first row for each letter is recorded; null or empty keys get no section.
            for (int i = 0; i < groupKeys.size(); i++) {
                groupKey = groupKeys.get(i);
                if (groupKey != null && !groupKey.equals("")) {
                    // Letters are upper-cased with Locale.US. For example, keys "alpha", "Apple",
                    // "bird" at rows 0 to 2 record A→0 and B→2.
                    sectionName = groupKey.substring(0, 1).toUpperCase(Locale.US);
                    if (!sectionPositions.containsKey(sectionName)) {
                        sectionPositions.put(sectionName, i);
                    }
                }
            }
            Set<String> sectionNames = sectionPositions.keySet();
            List<String> sectionList = new ArrayList(sectionNames);
            // Natural String order puts a section starting with a digit before A to Z.
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    /**
     * Lets a group's list travel in a Bundle through putSerializable; Java serialization also
     * requires the list's elements to be Serializable.
     */
    static class VideoListWrapper implements Serializable {
        private List videos;

        public List getVideos() {
            return videos;
        }

        public void setVideos(List videos) {
            this.videos = videos;
        }
    }
}
