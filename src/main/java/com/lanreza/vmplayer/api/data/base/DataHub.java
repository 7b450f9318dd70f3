/*
 * Base for a hub that ties one subject, loader and store to a shared context; each part takes its
 * context from this hub.
 */
package com.lanreza.vmplayer.api.data.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DataHub {
	protected Context context;
	/**
	 * Shared with the subject, which adds observers to this list and notifies every one of them on
	 * a change.
	 */
	protected List observers = new ArrayList();
	
	protected DataSubject subject;
	protected DataLoader loader;
	protected DataStore store;
	
	public DataHub(Context ctx) {
		context = ctx;
	}
	
	public Context getContext() {
		return context;
	}
	
	public DataSubject getSubject() {
		return subject;
	}
	
	public DataLoader getLoader() {
		return loader;
	}
	
	public DataStore getStore() {
		return store;
	}
}
