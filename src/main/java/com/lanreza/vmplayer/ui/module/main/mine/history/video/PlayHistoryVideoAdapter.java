/*
 * Shows a list of past video plays. loadHistory hands the base HistoryListAdapter the history set
 * from the video cache manager's store, and getView fills each row with a thumbnail, the display
 * name and the play time. The remove icon of every row gets a RemoveClickListener holding that
 * row's position, which reports to the listener given to the constructor.
 */
package com.lanreza.vmplayer.ui.module.main.mine.history.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.DateUtils;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryStore;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistorySet;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.lanreza.vmplayer.ui.module.main.history.HistoryListAdapter;
import com.prinetor.R;

/**
 * 播放历史-视频列表适配器
 */
public class PlayHistoryVideoAdapter extends HistoryListAdapter {

    public PlayHistoryVideoAdapter(Context context, RemoveListener listener) {
        super(context, listener);
    }

    /**
     * 加载历史记录
     *
     * @return
     */
    @Override
    protected MediaPlayHistorySet loadHistory() {
        // The store is cast to VideoHistoryStore, so the video cache manager must return that type
        // or this throws ClassCastException.
        return ((VideoHistoryStore) VideoCacheManager.getInstance(context).getStore()).getHistorySet();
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
        // Recycled rows reuse the holder from the tag; only a null convertView costs an inflate
        // and the view lookups. Every field below is therefore rebound on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_play_history_video_list_item, parent, false);

            // 获得视图
            holder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.videoName = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_video_date);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.iv_remove_history);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 移除按钮点击事件
        holder.removeButton.setOnClickListener(new RemoveClickListener(this, position));

        // 播放历史记录
        MediaPlayHistory history = (MediaPlayHistory) items.get(position);

        // A null thumbnail falls back to the default video cover, so a recycled row never keeps
        // another entry's image.
        Bitmap bitmap = VideoThumbnailCache.getInstance(context).loadBitmap(history.getMediaInfo());
        if (bitmap != null) {
            holder.videoImage.setImageBitmap(bitmap);
        } else {
            holder.videoImage.setImageResource(R.drawable.video_default_cover);
        }

        holder.videoName.setText(history.getMediaInfo().getMediaDisplayName());
        // The date view receives the play time of this entry.
        holder.date.setText(DateUtils.formatDate(history.getPlayTime(), "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }

    // 视图Holder
    static class ViewHolder {
        public ImageView videoImage;
        public TextView duration;
        public TextView videoName;
        public TextView date;
        public ImageView removeButton;
    }
}
