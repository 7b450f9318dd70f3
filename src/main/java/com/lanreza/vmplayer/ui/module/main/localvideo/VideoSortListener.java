/*
 * Turns an index picked in the video sort menu into a sort of the current page. The index is
 * looked up in videoSortTitles, and the title id picks the sort type and reverse flag: Name and
 * Type pass true, while Size, Date and Status pass false.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.prinetor.R;

/**
 * Maps the selected entry of the video sort menu to a sort type.
 */
class VideoSortListener implements SortMenu.SortListener {
    final LocalVideoFragment fragment;
    
    VideoSortListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSortSelected(int sortType) {
        // Indices past the last title do nothing; e.g. index 3 gives sort_by_size, so the sort is
        // Size with reverse false, while index 5 fails this check.
        if (sortType <= fragment.videoSortTitles.length - 1) {
            int titleResId = fragment.videoSortTitles[sortType];
            switch (titleResId) {
                case R.string.popup_window_media_more_option_item_sort_by_name:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Name, true);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_size:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Size, false);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_date:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Date, false);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_status:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Status, false);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_type:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Type, true);
                    break;
            }
        }
    }
}
