/*
 * Turns a choice in the song sort menu into a sort of the pager's current tab, looking up the
 * label id at the chosen index in the fragment's songSortLabels.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.prinetor.R;

class SongSortListener implements SortMenu.SortListener  {
    final LocalMusicFragment fragment;

    SongSortListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortSelected(int index) {
        // An index past the last label is dropped. Name passes true as the asc flag, while date
        // and status pass false.
        if (index <= fragment.songSortLabels.length - 1) {
            switch (fragment.songSortLabels[index]) {
                case R.string.popup_window_media_more_option_item_sort_by_name:
                    fragment.sortCurrentTab(MediaDataSorter.SortType.Name, true);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_date:
                    fragment.sortCurrentTab(MediaDataSorter.SortType.Date, false);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_status:
                    fragment.sortCurrentTab(MediaDataSorter.SortType.Status, false);
                    break;
            }
        }
    }
}
