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
	public boolean addObserver(DataObserver observer){
		if (hub.observers.contains(observer)){
			return false;
		}else{
			synchronized(this){
				hub.observers.add(observer);
			}
			return true;
		}
	}
	
	public boolean removeObserver(DataObserver observer){
		if (!hub.observers.contains(observer)){
			return false;
		}else{
			synchronized(this){
				hub.observers.remove(observer);
			}
			return true;
		}
	}
	
	public void notifyObservers()
	{
		// A copy of the shared list is iterated, so an observer may add or remove observers inside
		// onChanged; the change counts from the next notification.
		for(DataObserver observer : new ArrayList<DataObserver>((List<DataObserver>) hub.observers)){
			observer.onChanged();
		}
	}
}
