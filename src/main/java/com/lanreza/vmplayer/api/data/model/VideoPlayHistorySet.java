/*
 * Video-specific MediaPlayHistorySet that adds only its own serialization version.
 */
package com.lanreza.vmplayer.api.data.model;

public class VideoPlayHistorySet extends MediaPlayHistorySet {
    private static final long serialVersionUID = -5089506952365290716L;
}
