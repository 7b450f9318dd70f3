/*
 * Hub singleton for private videos. The constructor puts the path cache in the subject role, the
 * player cache in loader and the scan cache in store.
 */
package com.lanreza.vmplayer.api.data.privacy;

import android.content.Context;

import com.lanreza.vmplayer.api.data.base.DataHub;

public class FolderLoaderHub extends DataHub {

	private static FolderLoaderHub instance;

	/**
	 * Lazy singleton; the Context from the first call is kept and later contexts are ignored.
	 */
	public static FolderLoaderHub getInstance(Context context) {
		if (instance == null) {
			instance = new FolderLoaderHub(context);
		}
		return instance;
	}

	private FolderLoaderHub(Context context) {
		super(context);
		// Each part is built with this hub, while the hub is still being constructed.
		subject = new PrivacyVideoPathCache(this);
		loader = new PrivacyVideoPlayerCache(this);
		store = new PrivacyVideoScanCache(this);
	}

}
