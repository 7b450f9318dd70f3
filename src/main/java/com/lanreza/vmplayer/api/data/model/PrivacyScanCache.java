/*
 * Private-video form of MediaScanCache that adds no fields, making the abstract base instantiable.
 */
package com.lanreza.vmplayer.api.data.model;

public class PrivacyScanCache extends MediaScanCache {
    private static final long serialVersionUID = -8337698004273960752L;
}
