/*
 * Video-specific MediaPlayHistory that adds only its own serialization version.
 */
package com.lanreza.vmplayer.api.data.model;

public class VideoPlayHistory extends MediaPlayHistory {
    private static final long serialVersionUID = 4718272369950949561L;
}
