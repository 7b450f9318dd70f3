/*
 * Orders MediaInfo items by the file extension taken from each media path, compared without regard
 * to case; the descending order swaps the operands.
 */
package com.lanreza.vmplayer.api.data.sort.comparator;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.data.model.MediaInfo;

public class TypeComparator extends SortComparator{

    @Override
    public int compare(Object o1, Object o2) {
        return compareByType((MediaInfo)o1, (MediaInfo)o2);
    }

    public TypeComparator(boolean ascending) {
        super(ascending);
    }

    public int compareByType(MediaInfo item1, MediaInfo item2) {
        // The starting value of -1 is kept when either item, either path or either extension is
        // null, and after a logged exception.
        int result = -1;

        if(item1 != null && item2 != null) {
            try {
                if(item1.getMediaPath() != null && item2.getMediaPath() != null) {
                    String type1 = FileUtils.getExtensionWithoutDot(item1.getMediaPath());
                    String type2 = FileUtils.getExtensionWithoutDot(item2.getMediaPath());
                    if(type1 != null && type2 != null) {
                        if(ascending) {
                            // Upper-casing makes "mp4" and "MP4" compare as 0. Comparing "AVI"
                            // with "MKV" gives a negative value, so avi files sort first.
                            result = type1.toUpperCase().compareTo(type2.toUpperCase());
                        } else {
                            result = type2.toUpperCase().compareTo(type1.toUpperCase());
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
