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

    /**
     * Order of two keys of which at least one is null: a missing key sorts before any key, in
     * either direction.
     */
    public static int compareMissing(Object key1, Object key2) {
        return (key1 == null ? 0 : 1) - (key2 == null ? 0 : 1);
    }
}
