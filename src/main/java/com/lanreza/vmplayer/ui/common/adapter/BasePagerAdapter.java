/*
 * Serves pager pages straight from a caller-owned list; a null list yields zero pages, and the
 * caller keeps ownership of the list.
 */
package com.lanreza.vmplayer.ui.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each, in list order.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

	protected Context context;

	protected List fragments;

	public BasePagerAdapter(FragmentManager manager, Context context, List fragments) {
		super(manager);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list is raw, so an element that is not a Fragment throws ClassCastException here;
		// position must be below getCount().
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
