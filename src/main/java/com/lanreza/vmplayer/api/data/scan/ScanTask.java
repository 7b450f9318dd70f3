/*
 * Background scan for one ScanLoader. On the worker thread it builds a merged media list; on the
 * main thread it hands that list to the hub's store and to the thumbnail loader.
 */
package com.lanreza.vmplayer.api.data.scan;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.MediaListMerger;
import com.lanreza.vmplayer.api.common.MediaUtils;

import java.util.List;

class ScanTask extends AsyncTask 
{
    final ScanLoader owner;

    ScanTask(ScanLoader owner)
    {
        super();
    	this.owner = owner;
    }

    protected List runScan(Void... params)
    {
        List list = null;

        try
        {
            if (owner.firstScan){
                // First run: merge the stored items with the scanner's listing
                owner.firstScan = false;

                owner.hub.getStore().load();
                List base = ((PathList)owner.hub.getStore()).getItems();
                List addon = owner.infoParser.listAll();

                boolean hasHistory = base != null && base.size() > 0;
                list = MediaListMerger.getInstance().mergeMediaLists(base, addon, owner, hasHistory);
            }else{
                // Later runs: merge the previous results with a fresh scan
                List addon = owner.infoParser.listAll();
                List modified = owner.infoParser.scanAll();

                List base = MediaUtils.mergeMediaInfo(addon, modified);

                boolean hasHistory = owner.results != null && owner.results.size() > 0;
                list = MediaListMerger.getInstance().mergeMediaLists(owner.results, base, owner, hasHistory);
            }
        }
        catch(Exception exception) { }

        // list is null when any step threw. deliverResults then keeps the stored items.
        return list;
    }

    protected void deliverResults(List list)
    {
        if (list == null) return;
        // results keeps the merged list for the next run's merge, and setItems then saves it and
        // notifies observers before thumbnails load.
        owner.results = list;
        ((PathList)owner.hub.getStore()).setItems (list);

        // No thumbnails are loaded when createThumbnailLoader returned null.
        if(owner.thumbnailLoader != null)
            owner.thumbnailLoader.loadAll(list);
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The cast holds because start always executes with a Void array.
        return runScan((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResults((List)result);
    }
}
