package com.lanreza.vmplayer.api.data.base;

import android.content.Context;

import java.util.List;

public abstract class DataSubject {
	protected DataHub hub;
	protected Context context;
	
	protected DataSubject(DataHub host) {
		hub = host;
		context = hub.getContext();
	}
	
	/**
	 * Returns false for an observer that is already registered, so each observer is notified once
	 * per call.
	 */
	public boolean addObserver(DataObserver item){
		if (hub.items.contains(item)){
			return false;
		}else{
			synchronized(this){
				hub.items.add(item);
			}
			return true;
		}
	}
	
	public boolean removeObserver(DataObserver item){
		if (!hub.items.contains(item)){
			return false;
		}else{
			synchronized(this){
				hub.items.remove(item);
			}
			return true;
		}
	}
	
	public void notifyObservers()
	{
		// The shared list is iterated without a lock. An observer that adds or removes observers
		// inside onChanged makes the ArrayList iterator throw ConcurrentModificationException.
		for(DataObserver item : (List<DataObserver>) hub.items){
			item.onChanged();
		}
	}
}
