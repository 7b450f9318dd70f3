/*
 * Supplies the three module tiles of the mine grid. Parallel per-slot arrays hold the icon, title,
 * count, dot flag and new-item count, with slot 0 for video, 1 for music and 2 for history. Each
 * setter overwrites all three slots and calls notifyDataSetChanged, and getView reads the arrays
 * at the row's position.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetor.R;

/** 模块适配器 */
public class ModuleAdapter extends BaseAdapter {

	/**
	 * The length of this array sets getCount, so it must match moduleTitles and the three-slot
	 * arrays below, or getView indexes past their end.
	 */
	public static final int[] moduleIcons = {
		R.drawable.mine_module_video,
		R.drawable.mine_module_music,
		R.drawable.mine_module_history,
	};

	public static final int[] moduleTitles = {
		R.string.fragment_mine_module_video,
		R.string.fragment_mine_module_music,
		R.string.fragment_mine_module_play_history,
	};

	private Context context;
	/**
	 * Fixed at three slots. Index i belongs to the tile drawn with moduleTitles[i].
	 */
	private int[] counts = new int[3];
	private boolean[] dotTipVisible = new boolean[3];
	private int[] newDataCounts = new int[3];

	public ModuleAdapter(Context context) {
		this.context = context;
		// Counts start at zero and dots hidden. newDataCounts is already all zero from array
		// creation.
		setCounts(0, 0, 0);
		setDotTips(false, false, false);
	}

	public void setCounts(int videoCount, int musicCount, int historyCount) {
		if (counts != null) {
			counts[0] = videoCount;
			counts[1] = musicCount;
			counts[2] = historyCount;
			// Each setter notifies on its own, so one refreshData in the fragment triggers three
			// redraws.
			notifyDataSetChanged();
		}
	}
	
	public void setDotTips(boolean videoDotTipVisible, 
			boolean musicDotTipVisible, boolean historyDotTipVisible) {
		if (dotTipVisible != null) {
			dotTipVisible[0] = videoDotTipVisible;
			dotTipVisible[1] = musicDotTipVisible;
			dotTipVisible[2] = historyDotTipVisible;
			notifyDataSetChanged();
		}
	}
	
	public void setNewDataCounts(int videoNewDataCount, 
			int musicNewDataCount, int historyNewDataCount) {
		if (newDataCounts != null) {
			newDataCounts[0] = videoNewDataCount;
			newDataCounts[1] = musicNewDataCount;
			newDataCounts[2] = historyNewDataCount;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return moduleIcons == null ? 0 : moduleIcons.length;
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
		ModuleHolder holder;
		// A new cell inflates the layout and keeps its child views in a holder tag; a recycled
		// cell reuses that holder, and every field is reassigned below.
		if (convertView == null) {
			holder = new ModuleHolder();
			convertView = View.inflate(context, R.layout.fragment_mine_model_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_module);
			holder.dotView = (ImageView) convertView.findViewById(R.id.iv_dot_tips);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_module_name);
			holder.dataCountView = (TextView) convertView.findViewById(R.id.tv_module_data_count);
			convertView.setTag(holder);
		} else {
			holder = (ModuleHolder) convertView.getTag();
		}
		holder.titleRes = moduleTitles[position];
		holder.iconView.setImageResource(moduleIcons[position]);
		// GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
		holder.dotView.setVisibility(dotTipVisible[position] ? View.VISIBLE : View.GONE);
		holder.titleView.setText(moduleTitles[position]);
		if (position < 2) { // 前两个数字显示特殊了
			if (newDataCounts[position] > 0) {
				// For count 12 and new count 3 the text is "12, " plus the new-data tip, a space
				// and "3". With a new count of 0 it is just "12". Slot 2 always shows the plain
				// total.
				holder.dataCountView.setText(
						String.valueOf(counts[position]) + ", " 
								+ context.getString(R.string.fragment_mine_module_new_data_tips) + " "
								+ String.valueOf(newDataCounts[position]));
			} else {
				holder.dataCountView.setText(String.valueOf(counts[position]));
			}
		} else {
			holder.dataCountView.setText(String.valueOf(counts[position]));
		}
		return convertView;
	}

	static class ModuleHolder {
		public int titleRes;
		public ImageView iconView;
		public ImageView dotView;
		public TextView titleView;
		public TextView dataCountView;
	}
}
