/*
 * Video play-history store that builds entries from file paths and writes the whole history set to
 * VideoPlayHistory.db through SerializationUtils.
 */
package com.lanreza.vmplayer.api.data.cache.history.video;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.model.VideoPlayHistory;

public class VideoHistoryStore extends PlayHistoryCache {

    @Override
    public Object loadItem(String path){
        return createHistory(path);
    }

    @Override
    public String getPath(Object item){
        return getMediaPath((MediaPlayHistory)item);
    }

    public VideoHistoryStore(DataHub hub) {
        super(hub);
    }

    public String getMediaPath(MediaPlayHistory history){
        // Entries without media info yield a null path.
        return history.getMediaInfo() == null ? null : history.getMediaInfo().getMediaPath();
    }

    public VideoPlayHistory createHistory(String path){
        VideoPlayHistory history = new VideoPlayHistory();
        VideoInfo info = new VideoInfo();
        info.setData(path);
        history.setMediaInfo(info);
        // Stamping the current clock time gives new entries the largest play time, so descending
        // sorting puts them ahead of older ones.
        history.setPlayTime(System.currentTimeMillis());
        history.setPlayTo(0);
        return history;
    }

    @Override
    public boolean save(){
        // Writes the entire current set on each call and returns whether SerializationUtils
        // reported success.
        return SerializationUtils.saveObject(hub.getContext(), "VideoPlayHistory.db", this.historySet);
    }
}
