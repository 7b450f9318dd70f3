/*
 * Music form of MediaScanCache that adds no fields, making the abstract base instantiable.
 */
package com.lanreza.vmplayer.api.data.model;

public class MusicScanCache extends MediaScanCache {
    private static final long serialVersionUID = 3585392580633485670L;
}
