/*
 * Shows one row per album. keyOf groups songs by album name, and bindHolder fills a row from that
 * album's songs in groupedSongs: the first song's thumbnail is the cover, the song count is the
 * subtitle, and a marker shows when MediaUtils.containsNewMusic finds new songs in the group.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic.category.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.lanreza.vmplayer.ui.module.main.localmusic2.BaseMusicAdapter;
import com.prinetor.R;

import java.util.List;

/**
 * 专辑列表。
 */
public class AlbumListAdapter extends BaseMusicAdapter {

    public AlbumListAdapter(Context context, IndexListView listView, DefaultMediaDataSorter sorter) {
        super(context, listView, sorter);
    }

    @Override
    protected String keyOf(MusicInfo info) {
        return info == null ? null : info.getAlbum();
    }

    @Override
    protected void bindHolder(ViewHolder holder, String key) {
        // The row is left untouched when the holder, the key or the group map is missing; a key
        // with no group in the map gets resetHolder instead.
        if (holder == null || key == null || this.groupedSongs == null) {
            return;
        }

        List<MusicInfo> list = (List<MusicInfo>) this.groupedSongs.get(key);
        if (list == null) {
            resetHolder(holder, key);
            return;
        }

        // A row stands for a whole album, not one song, so no song id is kept.
        holder.songId = 0;
        if (list.size() > 0) {
            // Only the first song of the group is asked for a thumbnail; when it has none, or the
            // group is empty, the default album picture is shown.
            Bitmap bitmap = MusicThumbnailCache.getInstance(this.context).loadBitmap(list.get(0));
            if (bitmap != null) {
                holder.albumImage.setImageBitmap(bitmap);
            } else {
                holder.albumImage.setImageResource(R.drawable.local_music_album_default);
            }
        } else {
            holder.albumImage.setImageResource(R.drawable.local_music_album_default);
        }
        holder.nameText.setText(key);
        // For a group of 12 songs the subtitle reads "12 " followed by songsLabel.
        holder.singerText.setText(String.valueOf(list.size()) + " " + this.songsLabel);
        holder.newTipsImage.setVisibility(MediaUtils.containsNewMusic(list) ? View.VISIBLE : View.GONE);
    }

}
