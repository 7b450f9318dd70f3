/*
 * Keeps a sort key and a direction as mutable state and builds a new comparator from them on each
 * call. A comparator that was already created keeps the direction it was built with, even if the
 * settings change later. createComparator chooses one of five comparator classes by key, while
 * createNumberComparator always builds the comparator2 SizeComparator over the given groups map.
 */
package com.lanreza.vmplayer.api.data.sort;

import com.lanreza.vmplayer.api.data.sort.comparator.DateModifiedComparator;
import com.lanreza.vmplayer.api.data.sort.comparator.NameComparator;
import com.lanreza.vmplayer.api.data.sort.comparator.SizeComparator;
import com.lanreza.vmplayer.api.data.sort.comparator.SortComparator;
import com.lanreza.vmplayer.api.data.sort.comparator.StatusComparator;
import com.lanreza.vmplayer.api.data.sort.comparator.TypeComparator;

import java.util.Comparator;
import java.util.HashMap;

public abstract class MediaDataSorter {
    public enum SortType {Name, Date, Status, Size, Type, Number}

    /**
     * A new sorter orders by name, ascending, until the setters are called.
     */
    private SortType sortType = SortType.Name;

    private boolean ascending = true;

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        // A null key is ignored, so the previous key stays in effect.
        if(sortType != null) {
            this.sortType = sortType;
        }
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public Comparator createComparator() {
        SortComparator comparator;

        switch(sortType) {
            case Name:
                comparator = new NameComparator(ascending);
                break;
            case Date:
                comparator = new DateModifiedComparator(ascending);
                break;
            case Status:
                comparator = new StatusComparator(ascending);
                break;
            case Size:
                comparator = new SizeComparator(ascending);
                break;
            case Type:
                comparator = new TypeComparator(ascending);
                break;
            // The Number key has no case here and lands in this branch, which gives name order.
            default:
                comparator = new NameComparator(ascending);
                break;
        }

        return comparator;
    }


    public Comparator createNumberComparator(HashMap groups) {
        com.lanreza.vmplayer.api.data.sort.comparator2.SizeComparator comparator;

        // Every sort key leads to the same comparator here, so only the groups map and the
        // direction shape the result.
        switch(sortType) {
            case Number:
                comparator = new com.lanreza.vmplayer.api.data.sort.comparator2.SizeComparator(groups, ascending);
                break;
            default:
                comparator = new com.lanreza.vmplayer.api.data.sort.comparator2.SizeComparator(groups, ascending);
                break;
        }
        return comparator;
    }

}
