package com.lanreza.vmplayer.api.data.sort.comparator;

import java.util.Comparator;

/**
 * Base for the media comparators. Subclasses read ascending to choose the direction.
 */
public abstract class SortComparator implements Comparator {

    protected boolean ascending = true;

    /**
     * Direction is fixed at construction; changing it means building a new comparator.
     */
    public SortComparator(boolean ascending) {
        this.ascending = ascending;
    }
}
