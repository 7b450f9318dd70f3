/*
 * Inflates the page layout, finds its list and hooks the tips text up as the list's empty view. No
 * loading hooks are overridden, so nothing ever fills the list.
 */
package com.lanreza.vmplayer.ui.module.main.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.prinetor.R;

/**
 * Page 1 of the main pager. The app has no source for an online feed, so the page shows its list
 * empty, with the empty-list text in its place.
 */
public class OnlineFragment extends BaseFragment {

	private ListView onlineList;

	public OnlineFragment() {
		// Sets the tag explicitly to the same text as the default simple name, so the tag no
		// longer depends on the class name.
		tag = "OnlineFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_video, container, false);
		// findView reads rootView, which must be assigned on the line above first.
		onlineList = (ListView) findView(R.id.lv_online);
		// With no adapter the list counts as empty, so the empty view shows instead.
		onlineList.setEmptyView(findView(R.id.tv_tips));
		return rootView;
	}
}
