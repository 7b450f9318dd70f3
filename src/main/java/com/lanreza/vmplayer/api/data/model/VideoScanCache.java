/*
 * Video-specific MediaScanCache that adds only its own serialization version.
 */
package com.lanreza.vmplayer.api.data.model;

public class VideoScanCache extends MediaScanCache {
    private static final long serialVersionUID = 6031464987022502774L;
}
