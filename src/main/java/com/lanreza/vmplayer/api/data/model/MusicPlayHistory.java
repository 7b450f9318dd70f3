/*
 * Music form of MediaPlayHistory that adds no fields, making the abstract base instantiable.
 */
package com.lanreza.vmplayer.api.data.model;

public class MusicPlayHistory extends MediaPlayHistory {
    private static final long serialVersionUID = 3028879311755788079L;
}
