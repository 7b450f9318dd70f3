/*
 * Music form of MediaPlayHistorySet that adds no fields, making the abstract base instantiable.
 */
package com.lanreza.vmplayer.api.data.model;

public class MusicPlayHistorySet extends MediaPlayHistorySet {
    private static final long serialVersionUID = 4023784301426879446L;
}
