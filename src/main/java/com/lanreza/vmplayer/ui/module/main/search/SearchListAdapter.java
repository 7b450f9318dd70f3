/*
 * Backs the search ListView. SearchFragment replaces the whole result list and keyword through
 * setItems, which triggers a redraw. getView reuses rows through a ViewHolder kept in the row's
 * tag. Each row layout holds both a song section and a video section, and the item's runtime type
 * picks the one that is shown. Highlighting is left to TextHighlightUtils, using the stored
 * keyword.
 */
package com.lanreza.vmplayer.ui.module.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.TextHighlightUtils;
import com.lanreza.vmplayer.api.data.model.MediaInfo;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.util.AppUtils;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: a row shows its song part (name, artist) or its video part (name, duration), the
 * name with the keyword highlighted whatever its case, and the "new" mark of new media.
 */
class SearchListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before the first setItems; setItems keeps a reference to the
	 * list passed in rather than a copy.
	 */
	private List items = new ArrayList();
	private String keyword = "";

	SearchListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	void setItems(List items, String keyword) {
		this.items = items;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change whenever setItems replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no recycled view to offer; the holder caches
		// all eight child views so that rebinding skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_search_list_item, parent, false);
			holder = new ViewHolder();
			holder.musicLayout = convertView.findViewById(R.id.rl_search_music);
			holder.musicName = (TextView) convertView.findViewById(R.id.tv_music_name);
			holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer_name);
			holder.musicNewTips = (ImageView) convertView.findViewById(R.id.iv_music_new_tips);
			holder.videoLayout = convertView.findViewById(R.id.rl_search_video);
			holder.videoName = (TextView) convertView.findViewById(R.id.tv_video_name);
			holder.videoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			holder.videoNewTips = (ImageView) convertView.findViewById(R.id.iv_video_new_tips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item must be a MediaInfo; anything that is not a MusicInfo is cast to VideoInfo,
		// so the list may hold only these two kinds.
		MediaInfo media = (MediaInfo) items.get(position);
		if (media instanceof MusicInfo) {
			MusicInfo music = (MusicInfo) media;
			// Both sections are set on every bind, because a recycled row may last have shown the
			// other kind.
			holder.musicLayout.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			TextHighlightUtils.highlightKeyword(context, music.getDisplayName(), keyword, R.color.search_highlight_text_color, holder.musicName, false);
			TextHighlightUtils.highlightKeyword(context, music.getArtist(), keyword, R.color.search_highlight_text_color, holder.singerName, false);
			holder.musicNewTips.setVisibility(music.isNewMedia() ? View.VISIBLE : View.GONE);
		} else {
			VideoInfo video = (VideoInfo) media;
			holder.musicLayout.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			TextHighlightUtils.highlightKeyword(context, video.getDisplayName(), keyword, R.color.search_highlight_text_color, holder.videoName, false);
			holder.videoDuration.setText(AppUtils.formatTime((int) video.getDuration()));
			holder.videoNewTips.setVisibility(video.isNewMedia() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		View musicLayout, videoLayout;
		TextView musicName, singerName, videoName, videoDuration;
		ImageView musicNewTips, videoNewTips;
	}
}
