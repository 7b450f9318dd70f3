/*
 * Background task that reads the saved PrivateVideoSet from PrivateVideoList.db and, back on the
 * UI thread, hands it to the hub's store and asks the loader's cover cache to reload. A read error
 * is only printed; what is returned then depends on whether the file exists.
 */
package com.lanreza.vmplayer.api.data.privatevideo;

import android.os.AsyncTask;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.model.PrivateVideoSet;

class PrivateVideoLoadTask extends AsyncTask {
    final PrivateVideoLoader owner;

    PrivateVideoLoadTask(PrivateVideoLoader loader) {
        this.owner = loader;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadVideoSet((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object videoSet) {
        applyVideoSet((PrivateVideoSet) videoSet);
    }

    protected PrivateVideoSet loadVideoSet(Void... params) {
        PrivateVideoSet videoSet = null;
        try {
            videoSet = (PrivateVideoSet) SerializationUtils.loadObject(this.owner.hub.getContext(),
                    "PrivateVideoList.db");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // an empty set stands in only while there is no stored file; an unreadable one is
            // left as it is
            if (videoSet == null && !this.owner.hub.getContext().getFileStreamPath("PrivateVideoList.db").exists()) {
                videoSet = new PrivateVideoSet();
            }
            // Returning from inside finally hands back this value even after a caught exception,
            // so a stored but unreadable file yields null.
            return videoSet;
        }
    }

    protected void applyVideoSet(PrivateVideoSet videoSet) {
        ((PrivateVideoListCache) this.owner.hub.getStore()).setVideoSet(videoSet);
        // Covers reload only when a set with a non-null list was applied; a null set still reaches
        // setVideoSet, which then only notifies.
        if (this.owner.thumbnailCache != null && videoSet != null && videoSet.getPrivateVideoInfoList() != null) {
            this.owner.thumbnailCache.reloadCovers();
        }
    }
}
