/*
 * Orders MediaInfo items by size, smallest first when ascending and largest first otherwise; equal
 * sizes compare as 0.
 */
package com.lanreza.vmplayer.api.data.sort.comparator;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

public class SizeComparator extends SortComparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySize((MediaInfo)o1, (MediaInfo)o2);
    }

    public SizeComparator(boolean ascending) {
        super(ascending);
    }


    public int compareBySize(MediaInfo item1, MediaInfo item2) {
        int result = 0;

        // If either item is null the result is -1, whichever side it is on.
        if(item1 != null && item2 != null) {
            try {
                if(ascending) {
                    if(item2.getMediaSize() != item1.getMediaSize()) {
                        result = (item2.getMediaSize() < item1.getMediaSize()) ? 1 : -1;
                    }
                } else {
                    if(item1.getMediaSize() != item2.getMediaSize()) {
                        // Descending example: item1 of size 10 and item2 of size 50 gives 1, so
                        // the larger item2 goes first.
                        result = (item1.getMediaSize() < item2.getMediaSize()) ? 1 : -1;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();

                result = -1;
            }
        } else {
            result = -1;
        }

        return result;
    }
}
