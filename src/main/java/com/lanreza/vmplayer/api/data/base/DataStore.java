/*
 * Base for a hub's item store that takes the hub's context at construction; subclasses report the
 * item count and save or load the items.
 */
package com.lanreza.vmplayer.api.data.base;

import android.content.Context;

public abstract class DataStore {
	protected Context context;
	protected DataHub hub;

	protected DataStore(DataHub host) {
		hub = host;
		context = hub.getContext();
	}

	public abstract int count();
	public abstract boolean save();
	public abstract boolean load();
}
