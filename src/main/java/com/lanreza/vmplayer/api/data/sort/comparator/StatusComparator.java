/*
 * Orders MediaInfo items by their isNewMedia flag. Items that are not new come first when
 * ascending and new items come first when descending; two items with the same flag compare as 0.
 */
package com.lanreza.vmplayer.api.data.sort.comparator;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

public class StatusComparator extends SortComparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByStatus((MediaInfo)o1, (MediaInfo)o2);
    }


    public StatusComparator(boolean ascending) {
        super(ascending);
    }


    public int compareByStatus(MediaInfo item1, MediaInfo item2) {
        int result = 0;

        if(item1 != null && item2 != null) {
            try {
                if(ascending) {
                    // Ascending example: if item1 is not new and item2 is new, the result is -1,
                    // so item1 goes first.
                    if(item2.isNewMedia()) {
                        result = (item2.isNewMedia() == item1.isNewMedia()) ? 0 : -1;
                    } else {
                        result = (item2.isNewMedia() == item1.isNewMedia()) ? 0 : 1;
                    }
                } else {
                    if(item1.isNewMedia()) {
                        result = (item1.isNewMedia() == item2.isNewMedia()) ? 0 : -1;
                    } else {
                        result = (item1.isNewMedia() == item2.isNewMedia()) ? 0 : 1;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();

                result = -1;
            }
        } else {
            // If either item is null the result is -1, as it is after a logged exception.
            result = -1;
        }

        return result;
    }
}
