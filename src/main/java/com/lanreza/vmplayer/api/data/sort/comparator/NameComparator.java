package com.lanreza.vmplayer.api.data.sort.comparator;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

public class NameComparator extends SortComparator{

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((MediaInfo)o1, (MediaInfo)o2);
    }

    public NameComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Case-insensitive by upper-casing both display names; descending swaps the operands. A null
     * name sorts before any name. Returns -1 when either item is null, and after a logged
     * exception.
     */
    public int compareByName(MediaInfo item1, MediaInfo item2) {
        int result = -1;

        if(item1 != null && item2 != null) {
            try {
                if(item1.getMediaDisplayName() != null && item2.getMediaDisplayName() != null) {
                    if(ascending) {
                        result = item1.getMediaDisplayName().toUpperCase().compareTo(item2.getMediaDisplayName().toUpperCase());
                    } else {
                        result = item2.getMediaDisplayName().toUpperCase().compareTo(item1.getMediaDisplayName().toUpperCase());
                    }
                } else {
                    result = compareMissing(item1.getMediaDisplayName(), item2.getMediaDisplayName());
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
