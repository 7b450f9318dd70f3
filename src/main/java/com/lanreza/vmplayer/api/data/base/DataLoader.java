/*
 * Base for a loader bound to one hub. It takes the hub's context at construction, and subclasses
 * supply start, stop and the running state.
 */
package com.lanreza.vmplayer.api.data.base;

import android.content.Context;

public abstract class DataLoader {
	
    public DataHub hub;
    public Context context;
    
    protected DataLoader(DataHub host)
    {
    	hub = host;
    	context = hub.getContext();
    }
    
    public abstract boolean start();
    public abstract boolean stop();
    public abstract boolean isRunning();
    
}
