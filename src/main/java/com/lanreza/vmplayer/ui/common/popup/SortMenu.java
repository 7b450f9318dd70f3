/*
 * Shows a drop-down list backed by two parallel arrays of resource ids. The titles decide the row
 * count and the index that gets reported, and the icons are optional per row. The inner adapter
 * reads the outer fields directly. A tap dismisses the popup and then calls the listener set
 * through setSortListener.
 */
package com.lanreza.vmplayer.ui.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinetor.R;

/**
 * Drop-down list of sort options (an icon and a title each). Tapping an option closes the menu
 * and reports its index in the titles array to the SortListener.
 */
public class SortMenu extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface SortListener {
		void onSortSelected(int index);
	}

	private final Context context;

	/**
	 * May be null or shorter than titleResIds; rows past its end show no icon.
	 */
	private final int[] iconResIds;

	/**
	 * Its length is the row count, so it must not be null.
	 */
	private final int[] titleResIds;

	private SortListener sortListener;

	public SortMenu(Context context, int[] iconResIds, int[] titleResIds) {
		super(context);
		this.context = context;
		this.iconResIds = iconResIds;
		this.titleResIds = titleResIds;

		// Inflated with a null root, so the layout's own root size is ignored and the size comes
		// from setWidth and setHeight below.
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_option_list_panel, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_option_list);
		listView.setAdapter(new OptionAdapter());
		listView.setOnItemClickListener(this);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives the back key, and setOutsideTouchable lets a tap outside
		// close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets a touch outside or the back key close the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setSortListener(SortListener sortListener) {
		this.sortListener = sortListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is dismissed before the listener runs, so the listener acts with this menu
		// already gone.
		dismiss();
		if (sortListener != null) {
			// Rows follow array order, so position is the titles index; for example, the third row
			// reports 2.
			sortListener.onSortSelected(position);
		}
	}

	private class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titleResIds.length;
		}

		@Override
		public Object getItem(int position) {
			// The title's resource id, returned as a boxed Integer.
			return titleResIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ListView reuses rows, so every branch below sets the icon's visibility, and a
			// recycled row never keeps an old icon.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_window_option_list_panel_item, parent, false);
			}
			ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_option_icon);
			// Example: with 3 titles and 2 icons, rows 0 and 1 show icons and row 2 hides its
			// icon.
			if (iconResIds != null && position < iconResIds.length) {
				iconView.setImageResource(iconResIds[position]);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.tv_option_name)).setText(titleResIds[position]);
			return convertView;
		}
	}
}
