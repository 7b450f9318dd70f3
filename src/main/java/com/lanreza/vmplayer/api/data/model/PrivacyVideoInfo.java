/*
 * Subclass of VideoInfo that adds no fields or behaviour of its own.
 */
package com.lanreza.vmplayer.api.data.model;

public class PrivacyVideoInfo extends VideoInfo {
    private static final long serialVersionUID = -1433733292699967679L;
}
