/*
 * Observable list store that keeps its items in memory and notifies the hub subject's observers
 * after each change; saving and loading are left to subclasses.
 */
package com.lanreza.vmplayer.api.data.scan;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.base.DataStore;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemList extends DataStore {
	/**
	 * Stays null until setItems or the first addItem, so every reader must handle a missing list.
	 */
	protected List items = null;
	
	protected ItemList(DataHub host){
		super(host);
	}
	
	public List getItems(){
		return items;
	}
	
	/**
	 * Replaces the list reference rather than its contents, then saves and notifies, in that
	 * order.
	 */
	public void setItems(List list){
		items = list;
		save();
		hub.getSubject().notifyObservers();
	}
	
	@Override
	public int count(){
		return items == null ? 0 : items.size(); 
	}
	
	public boolean addItem(Object o){
		if (o == null){
			return false;
		}else{
			boolean added;
			synchronized(this){
				// The list is created lazily under the lock, so two concurrent first adds share
				// one list.
				if (items == null) items = new ArrayList();
				added = items.add(o);
			}
			hub.getSubject().notifyObservers();
			return added;
		}
	}
	
	public boolean removeItem(Object o){
		if (items == null || o == null){
			return false;
		}else{
			boolean removed;
			synchronized(this){
				removed = items.remove(o);
			}
			// Observers are notified even when nothing matched and removed is false.
			hub.getSubject().notifyObservers();
			return removed;
		}
	}
	
	public void clearItems(){
		if (items != null){
			// Clearing does not call save, so a subclass that persists its items keeps the old
			// data until its next save.
			items.clear();
			hub.getSubject().notifyObservers();
		}
	}
	
	// No persistence by default; subclasses override
	@Override
	public boolean save(){
		return false;
	}
	@Override
	public boolean load(){
		return false;
	} 
}
