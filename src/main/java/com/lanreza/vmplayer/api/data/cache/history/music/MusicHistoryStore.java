/*
 * Music play-history store that builds entries from file paths and writes the whole history set to
 * MusicPlayHistory.db through SerializationUtils.
 */
package com.lanreza.vmplayer.api.data.cache.history.music;

import com.lanreza.vmplayer.api.common.SerializationUtils;
import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayHistory;

public class MusicHistoryStore extends PlayHistoryCache {

    @Override
    public Object loadItem(String path){
        return createHistory(path);
    }

    @Override
    public String getPath(Object item){
        return getMediaPath((MediaPlayHistory)item);
    }

    public MusicHistoryStore(DataHub hub) {
        super(hub);
    }

    public String getMediaPath(MediaPlayHistory history){
        // Entries without media info yield a null path.
        return history.getMediaInfo() == null ? null : history.getMediaInfo().getMediaPath();
    }

    /**
     * New entries start with play time 0 and position 0. Because the list sorts by descending play
     * time, they fall behind any entry with a positive play time.
     */
    public MusicPlayHistory createHistory(String path){
        MusicPlayHistory history = new MusicPlayHistory();
        MusicInfo info = new MusicInfo();
        info.setData(path);
        history.setMediaInfo(info);
        history.setPlayTime(0L);
        history.setPlayTo(0);
        return history;
    }

    @Override
    public boolean save(){
        // Writes the entire current set on each call and returns whether SerializationUtils
        // reported success.
        return SerializationUtils.saveObject(hub.getContext(), "MusicPlayHistory.db", this.historySet);
    }
}
