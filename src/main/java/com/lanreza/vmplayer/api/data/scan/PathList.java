/*
 * Item list addressed by file path. Subclasses turn a path into an item and an item back into its
 * path, and lookups, adds and removes all match on the exact path string. Reading the items prunes
 * entries whose files are gone.
 */
package com.lanreza.vmplayer.api.data.scan;

import com.lanreza.vmplayer.api.data.base.DataHub;

import java.io.File;
import java.util.List;

public abstract class PathList extends ItemList {
	
	protected PathList(DataHub host){
		super(host);
	}
	
	@Override
	public List getItems(){
	    List results = super.getItems();

	    if (results == null) return null;

	    // Removing an item shifts the later items down, so i steps back to test the item that
	    // moved into this slot. Each removal also notifies observers.
	    for(int i=0; i<results.size();i++){
	        Object item = results.get(i);
	        String path = getPath(item);
	        File target = new File(path);
	        if (!target.exists()){
	            removeItem(item);
	            i--;
	        }
	    }

        return results;
    }

    public abstract Object loadItem(String path);
    public abstract String getPath(Object item);

    public Object findByPath(String targetPath){
        if (targetPath == null) return null;

	    try{
	        // Returns the first item whose path equals the target; the comparison is a plain
	        // string equality, so case and separators must match exactly.
	        for (Object item : items){
	            String curPath = getPath(item);
	            if (curPath.equals(targetPath)) return item;
	        }
	    }catch (Exception e){
	        e.printStackTrace();
	    }
        return null;
    }

    public boolean containsPath(String targetPath){
        if (items == null) return false;

        try{
            for (Object item : items){
                String curPath = getPath(item);
                if (curPath.equals(targetPath)) return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean addByPath(String targetPath){
	    try{
		    // A path that is already listed returns false and leaves the list untouched.
		    if (!containsPath(targetPath)){
		        Object item = loadItem(targetPath);
                if (item != null){
                    if (addItem(item)){
                        hub.getSubject().notifyObservers();
                    }
                    return true;
                }
            }
        }catch (Exception e){
	        e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only when a listed item with this path was found and removed.
     */
    public boolean removeByPath(String targetPath){
	    try{
            if (containsPath(targetPath)){
                Object item = findByPath(targetPath);
                if (item != null && removeItem(item)){
                    hub.getSubject().notifyObservers();
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
