/*
 * Holds the map of lists and the sort direction that subclass comparators read when they compare
 * keys.
 */
package com.lanreza.vmplayer.api.data.sort.comparator2;

import java.util.Comparator;
import java.util.HashMap;

public abstract class AbstractSortComparator implements Comparator {

    protected HashMap lists;

    protected boolean ascending = true;

    public AbstractSortComparator(HashMap lists, boolean ascending){
        this.lists = lists;
        this.ascending = ascending;
    }
}
