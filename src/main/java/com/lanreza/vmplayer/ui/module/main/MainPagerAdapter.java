/*
 * Passes the fragment manager, context and page list to BasePagerAdapter; MainFragment builds it
 * with its page fragments.
 */
package com.lanreza.vmplayer.ui.module.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.lanreza.vmplayer.ui.common.adapter.BasePagerAdapter;

import java.util.List;

public class MainPagerAdapter extends BasePagerAdapter{

	
	public MainPagerAdapter(FragmentManager manager, Context context, List datas) {
		super(manager, context, datas);
		
	}

}
