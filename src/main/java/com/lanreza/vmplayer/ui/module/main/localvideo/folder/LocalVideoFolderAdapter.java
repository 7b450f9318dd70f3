/*
 * Lists video folders rather than single videos. getGroupKey turns each video's data path into its
 * parent folder path. groupKeys and groupedVideos come from the base class, and this file only
 * reads them. buildSections derives a first-letter index over the folder names for the fast-scroll
 * list. getView renders one row per folder with its name, video count and full path, and
 * compareVideos orders videos by folder name without regard to case.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.AlternateMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localvideo.BaseVideoListAdapter;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows one row per folder; each entry in groupKeys is a folder path, and groupedVideos maps
 * that path to the videos inside it.
 */
public class LocalVideoFolderAdapter extends BaseVideoListAdapter {
    public LocalVideoFolderAdapter(Context context, IndexListView listView, AlternateMediaDataSorter sorter) {
        super(context, listView, sorter);
    }

    /**
     * Rebuilds sectionPositions and sections from groupKeys. Each folder name's first character is
     * upper-cased with Locale.US, and only the first index for each letter is kept; the letters
     * are then sorted. For keys /sdcard/Movies, /sdcard/music, /sdcard/Camera: M maps to 0, music
     * is skipped because M already exists, C maps to 2, and sections becomes [C, M].
     */
    @Override
    protected void buildSections() {

        if (groupKeys == null || sectionPositions == null) {
            return;
        }

        // Cleared first so letters from a previous grouping do not survive. The early return above
        // leaves the old sections untouched when either collection is null.
        sectionPositions.clear();

        for (int i = 0; i < groupKeys.size(); i++) {
            String fullPath = groupKeys.get(i);
            // Null or empty paths, and paths whose folder name comes back null, are left out of
            // the index.
            if (null != fullPath && !fullPath.equals("")) {
                String foldername = FileUtils.getFileName(fullPath);
                if (foldername != null) {
                    String firstLetter = foldername.substring(0, 1).toUpperCase(Locale.US);

                    if (!sectionPositions.containsKey(firstLetter)) {
                        sectionPositions.put(firstLetter, i);
                    }
                }
            }
        }
        Set<String> sectionLetters = sectionPositions.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FolderViewHolder holder;
        // A row view is inflated only when no recycled view is passed in, and its child lookups
        // are cached in a FolderViewHolder kept as the view's tag.
        if (view == null) {
            holder = new FolderViewHolder();

            view = inflater.inflate(R.layout.fragment_local_video_folder_list_item, parent, false);

            holder.nameText = (TextView) view.findViewById(R.id.tv_video_name);
            holder.newTipsView = (ImageView) view.findViewById(R.id.iv_new_tips);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_video_size);
            holder.optionView = (ImageView) view.findViewById(R.id.iv_option);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        if (groupKeys != null) {
            String key = groupKeys.get(position);

            if (key != null) {
                List<VideoInfo> videos = groupedVideos.get(key);
                // A folder key with no entry in groupedVideos gets its texts blanked instead of
                // keeping stale text from a recycled row.
                if (videos == null) {
                    resetItem(holder, key);

                } else {
                    holder.viewedPosition = 0;
                    holder.nameText.setText(FileUtils.getFileName(key));
                    // For example, 3 videos under /sdcard/Movies give "3 " + videoLabel + "
                    // /sdcard/Movies".
                    holder.sizeText.setText(String.valueOf(videos.size()) + " " + videoLabel + "  " + key);
                    // The new-video marker is shown only when MediaUtils.containsNewVideo returns
                    // true for this folder's videos.
                    holder.newTipsView.setVisibility(MediaUtils.containsNewVideo(videos) ? View.VISIBLE : View.GONE);
                }
            }
        }

        return view;
    }

    /**
     * Blanks the name and size texts of a row, and does nothing when holder or key is null.
     */
    protected void resetItem(FolderViewHolder holder, String key) {
        if (holder != null && key != null) {
            holder.viewedPosition = 0;
            holder.nameText.setText("");
            holder.sizeText.setText("");
        }
    }

    @Override
    protected void bindViewHolder(AdapterViewHolder holder, String key) {

    }

    @Override
    protected String getGroupKey(VideoInfo video) {
        if (video != null) {
            return video.getData() != null ? FileUtils.getParentPath(video.getData()) : null;
        }

        return null;
    }

    @Override
    public int compareVideos(VideoInfo a, VideoInfo b) {
        // A video with no folder path sorts before any folder. Stays -1 when either video is null,
        // or when an exception is caught.
        int cmp = -1;
        try {
            if (a == null || b == null) {
                return cmp;
            }
            // Each getGroupKey call recomputes the parent path. When both videos have a folder,
            // the folder names are compared upper-cased: /x/beta against /y/Alpha compares BETA
            // with ALPHA and gives a positive result. If either folder name is null, cmp stays -1.
            if (getGroupKey(a) != null && getGroupKey(b) != null) {
                String foldera = FileUtils.getFileName(getGroupKey(a));
                String folderb = FileUtils.getFileName(getGroupKey(b));
                if (foldera != null && folderb != null) {
                    cmp = foldera.toUpperCase().compareTo(folderb.toUpperCase());
                }
            } else {
                // At least one folder path is null here, so SortComparator.compareMissing decides
                // the order.
                cmp = SortComparator.compareMissing(getGroupKey(a), getGroupKey(b));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmp;
    }

    /**
     * Caches the child views of one folder row; this adapter only ever sets viewedPosition to 0.
     */
    static class FolderViewHolder {
        public ImageView newTipsView;
        public long viewedPosition;
        public TextView nameText;
        public TextView sizeText;
        public ImageView optionView;
    }
}
