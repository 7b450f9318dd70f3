/*
 * Pager adapter for the history tabs; it adds nothing and passes the fragment manager, context and
 * page list straight to BasePagerAdapter.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.lanreza.vmplayer.ui.common.adapter.BasePagerAdapter;

import java.util.List;

/**
 * 最近播放列表页面适配器
 */
public class HistoryPagerAdapter extends BasePagerAdapter
{
    /**
     * 最近播放列表页面适配器构造体
     */
    public HistoryPagerAdapter(FragmentManager fm, Context context, List pages)
    {
        super(fm, context, pages);
    }
}
