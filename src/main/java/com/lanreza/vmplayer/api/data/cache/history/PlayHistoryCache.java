/*
 * Keeps an in-memory play-history list, sorted largest play time first, backed by a history set
 * that subclasses persist through save(). The generic PathList add and remove calls are routed to
 * addHistory and removeHistory. Those methods update the list, save it, and notify the hub's
 * subject observers only when the save succeeds. setHistorySet must supply a non-null set before
 * the first add, because that add writes the new list back into the set.
 */
package com.lanreza.vmplayer.api.data.cache.history;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistorySet;
import com.lanreza.vmplayer.api.data.scan.PathList;

import java.util.Collections;
import java.util.Comparator;

public abstract class PlayHistoryCache extends PathList implements Comparator {

    @Override
    public boolean addItem(Object item){
        return addHistory((MediaPlayHistory)item);
    }

    @Override
    public boolean removeItem(Object item){
        return removeHistory((MediaPlayHistory)item);
    }

    @Override
    public int compare(Object o1, Object o2){
        return comparePlayTime((MediaPlayHistory)o1,(MediaPlayHistory)o2);
    }

    protected MediaPlayHistorySet historySet;

    protected PlayHistoryCache(DataHub hub) {
        super(hub);
    }

    public MediaPlayHistorySet getHistorySet(){
        return historySet;
    }

    /**
     * A non-null set replaces the current items with its list. A null set leaves the items as they
     * are and only notifies the subject's observers.
     */
    public void setHistorySet(MediaPlayHistorySet historySet){
        this.historySet = historySet;
        if(historySet != null){
            setItems(this.historySet.getMediaPlayHistoryList());
        }
        else{
            hub.getSubject().notifyObservers();
        }
    }

    public boolean addHistory(MediaPlayHistory history){
        boolean ret = false;
        // Records whether there was no list before this add, so the list the add ends up with can
        // be attached to the history set afterwards.
        boolean first = getItems() == null;

        // Drops any existing entry for the same media path first, so replaying a file moves its
        // entry rather than adding a second one; history and its media info must be non-null here.
        removeByPath(history.getMediaInfo().getMediaPath());

        if(super.addItem(history)){
            // Re-sorts after every add using compare below, so the newest play ends up at the
            // front.
            Collections.sort(getItems(), this);
            if(first){
                historySet.setMediaPlayHistoryList(getItems());
            }

            // save
            if(save()){
                hub.getSubject().notifyObservers();
                ret = true;
            }
        }

        return ret;
    }

    public boolean removeHistory(MediaPlayHistory history){
        boolean ret = false;

        if(super.removeItem(history)) {
            if (save()){
                hub.getSubject().notifyObservers();
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public void clearItems(){
        super.clearItems();
        // Clearing is persisted at once; the save result is ignored, and this method itself sends
        // no notification.
        save();
    }

    /**
     * Orders by descending play time. For example, times 5 and 9 give 1, placing 9 first, and
     * equal times give 0. A null argument or an exception yields -1.
     */
    public int comparePlayTime(MediaPlayHistory history1, MediaPlayHistory history2){
        int ret = -1;

        if(history1 != null && history2 != null){
            try {
                if (history1.getPlayTime() == history2.getPlayTime()) {
                    ret = 0;
                } else if (history1.getPlayTime() < history2.getPlayTime()) {
                    ret = 1;
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        return ret;
    }
}
