/*
 * Turns an index picked in the folder sort menu into a sort of the current page. The index is
 * looked up in folderSortTitles, and the title id picks the sort type: name passes reverse true,
 * number passes false.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.prinetor.R;

/**
 * Maps the selected entry of the folder sort menu to a sort type.
 */
class FolderSortListener implements SortMenu.SortListener {
    final LocalVideoFragment fragment;
    
    FolderSortListener(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSortSelected(int sortType) {
        // Indices past the last title do nothing; e.g. index 1 gives sort_by_number, so the sort
        // is Number with reverse false.
        if (sortType <= fragment.folderSortTitles.length - 1) {
            int titleResId = fragment.folderSortTitles[sortType];
            switch (titleResId) {
                case R.string.popup_window_media_more_option_item_sort_by_name:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Name, true);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_number:
                    fragment.sortCurrentPage(MediaDataSorter.SortType.Number, false);
                    break;
            }
        }
    }
}
