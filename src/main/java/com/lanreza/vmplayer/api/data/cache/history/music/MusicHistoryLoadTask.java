/*
 * Reads the serialized music history set on a background thread, then hands it to the hub's store
 * on the main thread. Any failure or missing data is replaced by an empty set, so a completed task
 * gives the store a non-null set.
 */
package com.lanreza.vmplayer.api.data.cache.history.music;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.model.MusicPlayHistorySet;

class MusicHistoryLoadTask extends AsyncTask<Void, Void, MusicPlayHistorySet> {

    final MusicHistoryLoadCache owner;

    MusicHistoryLoadTask(MusicHistoryLoadCache owner){
        super();

        this.owner = owner;
    }

    @Override
    protected void onPreExecute(){
    }

    @Override
    protected MusicPlayHistorySet doInBackground(Void... params) {
        return loadHistorySet(params);
    }

    @Override
    protected void onPostExecute(MusicPlayHistorySet result) {
        applyHistorySet(result);
    }

    protected MusicPlayHistorySet loadHistorySet(Void... params){
        MusicPlayHistorySet historySet = null;

        try{
            // If the file holds another type, the cast throws, and that exception is handled below
            // like any other read failure.
            historySet = (MusicPlayHistorySet) SerializationUtils.loadObject(owner.hub.getContext(), "MusicPlayHistory.db");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }finally{
            // an empty set is returned whenever nothing could be loaded
            if(historySet == null){
                historySet = new MusicPlayHistorySet();
            }
            // Returning from finally also discards any throwable that the catch above did not
            // handle.
            return historySet;
        }
    }

    /**
     * Runs on the main thread through onPostExecute; the store installs the set's list as its
     * items.
     */
    protected void applyHistorySet(MusicPlayHistorySet historySet){
        ((MusicHistoryStore)owner.hub.getStore()).setHistorySet(historySet);
    }
}
