/*
 * Maps a choice in the artist sort menu to a sort of whichever tab the fragment's pager is
 * showing, by reading the label id at the chosen index from the fragment's artistSortLabels.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.prinetor.R;

class ArtistSortListener  implements SortMenu.SortListener{
    final LocalMusicFragment fragment;

    ArtistSortListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortSelected(int index) {
        // An index past the last label is ignored, and a label with no matching case leaves the
        // tab unsorted.
        if (index <= fragment.artistSortLabels.length - 1) {
            switch (fragment.artistSortLabels[index]) {
                case R.string.popup_window_media_more_option_item_sort_by_name:
                    fragment.sortCurrentTab(MediaDataSorter.SortType.Name, true);
                    break;
                case R.string.popup_window_media_more_option_item_sort_by_number:
                    fragment.sortCurrentTab(MediaDataSorter.SortType.Number, false);
                    break;
            }
        }
    }
}
