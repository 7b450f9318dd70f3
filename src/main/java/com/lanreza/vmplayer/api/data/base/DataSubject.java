package com.lanreza.vmplayer.api.data.base;

import android.content.Context;

import java.util.ArrayList;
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
		// A copy of the shared list is iterated, so an observer may add or remove observers inside
		// onChanged; the change counts from the next notification.
		for(DataObserver item : new ArrayList<DataObserver>((List<DataObserver>) hub.items)){
			item.onChanged();
		}
	}
}
