/*
 * Orders MediaInfo items by modification time, oldest first when ascending and newest first
 * otherwise; equal times compare as 0.
 */
package com.lanreza.vmplayer.api.data.sort.comparator;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

public class DateModifiedComparator extends SortComparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDateModified((MediaInfo)o1, (MediaInfo)o2);
    }


    public DateModifiedComparator(boolean ascending) {
        super(ascending);
    }


    public int compareByDateModified(MediaInfo item1, MediaInfo item2) {
        int result = 0;

        // If either side is null the result is -1, so both compare(a, null) and compare(null, a)
        // return -1.
        if(item1 != null && item2 != null) {
            try {
                if(ascending) {
                    if(item2.getMediaDateModified() != item1.getMediaDateModified()) {
                        // Ascending example: item1 at 200 and item2 at 100 gives 1, so item1 goes
                        // after item2.
                        result = (item2.getMediaDateModified() < item1.getMediaDateModified()) ? 1 : -1;
                    }
                } else {
                    if(item1.getMediaDateModified() != item2.getMediaDateModified()) {
                        result = (item1.getMediaDateModified() < item2.getMediaDateModified()) ? 1 : -1;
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
