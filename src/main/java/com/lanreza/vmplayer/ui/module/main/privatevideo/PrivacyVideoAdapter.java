/*
 * Backs the private video list with PrivacyVideoInfo items copied from the scan store that
 * FolderLoaderHub provides. reload refills the list and notifies the ListView. getView binds each
 * row through a ViewHolder and gives every row's option button its own OptionClickListener, which
 * reports the row position to OnOptionClickListener. Callers read videos through getVideo, because
 * getItem returns only the position.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.PrivacyVideoUtils;
import com.lanreza.vmplayer.api.data.privacy.FolderLoaderHub;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoScanCache;
import com.lanreza.vmplayer.api.data.model.PrivacyVideoInfo;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密视频列表
 */
public class PrivacyVideoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list that holds PrivacyVideoInfo only; getVideo and getView cast its elements back to
     * that type.
     */
    private List videos;
    /**
     * Package-visible so that OptionClickListener can read it when a row's option button is
     * tapped.
     */
    OnOptionClickListener listener;

    public PrivacyVideoAdapter(Context context, OnOptionClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.videos = new ArrayList();
        // Calling reload in the constructor fills the list before the adapter is attached, so the
        // first layout already has rows.
        reload();
    }

    /**
     * 刷新列表
     */
    public void reload() {
        // Clearing first means a null result from the store leaves an empty list rather than stale
        // items.
        videos.clear();
        PrivacyVideoScanCache scanStore = (PrivacyVideoScanCache) FolderLoaderHub.getInstance(context).getStore();
        List<PrivacyVideoInfo> videoList = scanStore.getItems();
        if (videoList != null) {
            videos.addAll(videoList);
        }
        notifyDataSetChanged();
    }

    public PrivacyVideoInfo getVideo(int position) {
        PrivacyVideoInfo video = null;
        // Out-of-range positions give null instead of throwing; for example, position 5 with 3
        // videos returns null.
        if (videos != null && position >= 0 && position < videos.size()) {
            video = (PrivacyVideoInfo) videos.get(position);
        }
        return video;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the video.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_private_video_list_item, parent, false);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener on every bind, because a recycled row must report its current position
        // and not the one it was inflated for.
        holder.optionButton.setOnClickListener(new OptionClickListener(this, position));
        // Unlike getVideo this access is not bounds-checked; the ListView only asks for positions
        // below getCount.
        PrivacyVideoInfo video = (PrivacyVideoInfo) videos.get(position);
        holder.videoId = video.getId();
        Bitmap thumbBitmap = VideoThumbnailCache.getInstance(context).loadBitmap(video);
        if (thumbBitmap != null) {
            holder.thumbView.setImageBitmap(thumbBitmap);
        } else {
            // With no cached bitmap the row shows the default cover, so a recycled row never keeps
            // another video's thumbnail.
            holder.thumbView.setImageResource(R.drawable.video_default_cover);
        }
        // Cleared on every bind so that a recycled row does not keep earlier text.
        holder.durationText.setText("");
        holder.nameText.setText(PrivacyVideoUtils.getPrivacyVideoName(context, video.getMediaPath()));
        // Bytes are divided by 1024 twice and shown with two decimals, e.g. 5,242,880 bytes gives
        // "5.00 MB"; String.format uses the default locale, so the decimal mark can be a comma.
        holder.sizeText.setText(String.format("%.2f", (double) video.getSize() / 1024 / 1024) + " MB");

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public long videoId;
        public ImageView thumbView;
        public TextView durationText, nameText, sizeText;
        public ImageView optionButton;
    }

    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }
}
