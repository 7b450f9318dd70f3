/*
 * List adapter for the import page. It copies the video list from the HistoryRepository store into
 * its own list and, on SDK 19 and later, keeps only files that pass filterAccessible, remembering
 * whether any were dropped. Each row shows a cached thumbnail or a default cover, the name and the
 * size in MB. The tick icon is read from the ListView's checked positions, so the selection lives
 * in the ListView, not in the adapter.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.api.common.StorageUtils;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoScanCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.thumbnail.VideoThumbnailCache;
import com.prinetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 私密视频导入适配器
 * 
 */
public class PrivateVideoAdapter extends BaseAdapter {
	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip findViewById; videoId
	 * records which video the row last showed.
	 */
	static class ViewHolder {
		public ImageView coverView;
		public TextView durationView;
		public TextView titleView;
		public TextView sizeView;
		public ImageView checkView;
		public long videoId;
	}

	private Context context;
	private List<VideoInfo> videos;
	private LayoutInflater layoutInflater;
	private ListView listView;
	/**
	 * True when the last filtering pass dropped at least one video; the fragment reads it to
	 * decide whether to show the tips dialog.
	 */
	private boolean filtered;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param listView
	 */
	public PrivateVideoAdapter(Context context, ListView listView) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.videos = new ArrayList<VideoInfo>();

		// Loading at construction means the first getCount already reflects the cache.
		reloadVideos();
	}

	/**
	 * 重新加载视频列表
	 */
	public void reloadVideos() {
		// Cleared first, so a null result from the cache leaves the list empty while filtered
		// keeps its previous value.
		videos.clear();

		VideoScanCache cache = (VideoScanCache) HistoryRepository
				.getInstance(context).getStore();
		List<VideoInfo> result = cache.getItems();
		if (result != null) {
			if (DeviceUtils.isSdkBefore19()) {
				videos.addAll(result);
			} else {
				// Filtering works on a new list, not on the list the cache returned.
				List<VideoInfo> source = new ArrayList<VideoInfo>();
				source.addAll(result);

				// 过滤出有操作权限的视频
				List<VideoInfo> filteredResult = filterAccessible(source);
				if (filteredResult != null) {
					videos.addAll(filteredResult);
					// Example: 10 cached videos of which 7 pass the checks gives 7 < 10, so
					// filtered becomes true.
					filtered = filteredResult.size() < source.size();
				} else {
					videos.addAll(result);
					filtered = false;
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 判断是否过滤过
	 * 
	 * @return true/false
	 */
	public boolean isFiltered() {

		return filtered;
	}

	/**
	 * 过滤出有操作权限的视频
	 * 
	 * @param videos
	 * @return
	 */
	private List<VideoInfo> filterAccessible(List<VideoInfo> videos) {
		if (videos == null) {
			return null;
		}

		List<VideoInfo> result = new ArrayList<VideoInfo>();
		for (VideoInfo video : videos) {
			// A video is kept only if its path exists, is both readable and writable, and
			// StorageUtils reports that it is not on external storage.
			File file = new File(video.getData());
			if (file.exists() && file.canRead() && file.canWrite()
					&& !StorageUtils.isOnExternalStorage(video.getData())) {
				result.add(video);
			}
		}

		return result;
	}

	/**
	 * 获取视频
	 * 
	 * @param index
	 * @return
	 */
	public VideoInfo getVideo(int index) {
		return videos.get(index);
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.fragment_private_video_import_list_item, parent,
					false);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.iv_video_img);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.tv_video_duration);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_video_size);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.iv_option);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoInfo video = videos.get(position);
		holder.videoId = video.getId();
		// A null bitmap falls back to the default cover; when the loader later reports a load,
		// PlayerStateListener's message reloads the list.
		Bitmap bitmap = VideoThumbnailCache.getInstance(context).loadBitmap(
				video);
		if (bitmap != null) {
			holder.coverView.setImageBitmap(bitmap);
		} else {
			holder.coverView.setImageResource(R.drawable.video_default_cover);
		}
		// The duration text is always blanked, which also clears whatever a recycled row showed.
		holder.durationView.setText("");
		holder.titleView.setText(video.getDisplayName());
		// Bytes are divided by 1024 twice and shown with two decimals: 5,242,880 bytes gives 5.00
		// MB. The decimal separator follows the default locale.
		holder.sizeView.setText(String.format("%.2f", video.getSize()
				/ (double) 1024 / 1024)
				+ " MB");
		// Must run on every bind because a recycled row still carries the previous row's icon.
		updateCheckIcon(position, holder.checkView);

		return convertView;
	}

	/**
	 * 更新视频checkbox图标
	 * 
	 * @param position
	 * @param checkView
	 */
	public void updateCheckIcon(int position, ImageView checkView) {
		// Checked state comes from the ListView's multiple-choice set, so callers must call
		// notifyDataSetChanged after it changes.
		if (listView.isItemChecked(position)) {
			checkView.setImageResource(R.drawable.radio_tick_blue_checked);
		} else {
			checkView.setImageResource(R.drawable.radio_tick_blue_unchecked);
		}
	}
}
