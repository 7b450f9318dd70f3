/*
 * Concrete MediaDataSorter that adds nothing. It inherits the name-ascending defaults and both
 * comparator factories.
 */
package com.lanreza.vmplayer.api.data.sort;

public class AlternateMediaDataSorter extends MediaDataSorter {
}
