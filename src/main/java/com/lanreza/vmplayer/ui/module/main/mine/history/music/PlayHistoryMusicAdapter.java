/*
 * Shows a list of past music plays. loadHistory hands the base HistoryListAdapter the history set
 * from the music cache manager's store, and getView fills one row per entry with its thumbnail,
 * display name and play time. Each row's remove icon gets a RemoveClickListener that holds that
 * row's position and forwards it to the listener given to the constructor.
 */
package com.lanreza.vmplayer.ui.module.main.mine.history.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.DateUtils;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryStore;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistorySet;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.module.main.history.HistoryListAdapter;
import com.prinetor.R;

/**
 * 播放历史-音乐列表适配器
 */
public class PlayHistoryMusicAdapter extends HistoryListAdapter {

    public PlayHistoryMusicAdapter(Context context, RemoveListener listener) {
        super(context, listener);
    }


    /**
     * 加载播放历史
     *
     * @return
     */
    @Override
    protected MediaPlayHistorySet loadHistory() {
        // The store is cast to MusicHistoryStore, so the music cache manager must return that type
        // or this throws ClassCastException.
        return ((MusicHistoryStore) MusicCacheManager.getInstance(context).getStore()).getHistorySet();
    }

    /**
     * 获取视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. Views are inflated and looked up only when convertView is null;
        // otherwise the holder saved in the tag is reused, so every value below must be set again
        // on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_play_history_music_list_item, parent, false);

            // 获得视图
            holder.playMark = (TextView) convertView.findViewById(R.id.tv_play_mark);
            holder.albumImg = (ImageView) convertView.findViewById(R.id.iv_album_img);
            holder.musicName = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer_name);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.iv_remove_history);

            // The holder is kept in the tag so a recycled row can skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 移除按钮点击事件
        holder.removeButton.setOnClickListener(new RemoveClickListener(this, position));

        // 播放历史记录
        MediaPlayHistory history = (MediaPlayHistory) items.get(position);

        // A null bitmap from the thumbnail cache falls back to the default album drawable. The
        // else branch matters because a recycled row would otherwise keep the previous row's
        // artwork.
        Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(history.getMediaInfo());
        if (bitmap != null) {
            holder.albumImg.setImageBitmap(bitmap);
        } else {
            holder.albumImg.setImageResource(R.drawable.local_music_album_default);
        }

        holder.musicName.setText(history.getMediaInfo().getMediaDisplayName());
        // The view held as singerName is given the formatted play time of this entry.
        holder.singerName.setText(DateUtils.formatDate(history.getPlayTime(), "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }

    // 视图Holder
    static class ViewHolder {
        public TextView playMark;
        public ImageView albumImg;
        public TextView musicName;
        public TextView singerName;
        public ImageView removeButton;
    }
}
