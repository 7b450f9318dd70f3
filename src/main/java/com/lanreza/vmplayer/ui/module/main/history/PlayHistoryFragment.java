/*
 * Screen with two play-history tabs, video at page 0 and music at page 1, hosted in a ViewPager.
 * Tab taps and page swipes both end in updateTabColors, so white text always marks the current
 * page, and onPageScrolled moves the indicator under the tabs. The clear action empties the store
 * that matches the current page; the two stores come from the music and video cache managers. All
 * views and stores are set up in initViews, which onCreateView calls.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.viewpager.ViewPagerTabView;
import com.lanreza.vmplayer.ui.module.main.mine.history.music.PlayHistoryMusicFragment;
import com.lanreza.vmplayer.ui.module.main.mine.history.video.PlayHistoryVideoFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放列表Fragment
 */
public class PlayHistoryFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private TextView clearButton;
    private ViewPagerTabView tabView;
    private TextView musicTab;
    private TextView videoTab;

    private ViewPager pager;
    private HistoryPagerAdapter pagerAdapter;
    private List pages;

    private PlayHistoryVideoFragment videoHistoryFragment;
    private PlayHistoryMusicFragment musicHistoryFragment;

    protected PlayHistoryCache musicHistoryStore;
    protected PlayHistoryCache videoHistoryStore;

    /**
     * 最近播放列表Fragment构造体
     */
    public PlayHistoryFragment()
    {
        super();
        tag = "PlayHistory";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_play_history, container, false);

        initViews();
        initListeners();

        return rootView;
    }

    @Override
    protected void initData()
    {
    }

    protected void initViews()
    {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_clear, this);
        setClickListener(R.id.tv_tab_video, this);
        setClickListener(R.id.tv_tab_music, this);

        clearButton = (TextView)findView(R.id.tv_clear);
        tabView = (ViewPagerTabView)findView(R.id.vt_module);
        videoTab = (TextView) findView(R.id.tv_tab_video);
        musicTab = (TextView) findView(R.id.tv_tab_music);

        // The order of pages fixes the indexes used by selectTab, updateTabColors, onPageSelected
        // and clearHistory: 0 is video and 1 is music.
        pages = new ArrayList();
        videoHistoryFragment = new PlayHistoryVideoFragment();
        musicHistoryFragment = new PlayHistoryMusicFragment();
        pages.add(videoHistoryFragment);
        pages.add(musicHistoryFragment);
        // The indicator is set up with one slot per page, which is 2 here.
        tabView.setup(Color.parseColor("#39B0F3"), pages.size());

        pager = (ViewPager)findView(R.id.vp_module);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager(), context, pages);

        // updateTabColors(0) is called directly, so the tabs get their colors for the first page
        // without relying on a page-change callback.
        pager.setOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        updateTabColors(0);

        // clearHistory uses both stores, so it depends on initViews having run first. Each store
        // is cast to PlayHistoryCache.
        musicHistoryStore = (PlayHistoryCache) MusicCacheManager.getInstance(context).getStore();
        videoHistoryStore = (PlayHistoryCache) VideoCacheManager.getInstance(context).getStore();
    }

    protected void initListeners()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.iv_back:
                navigator.pop();
                break;

            case R.id.tv_tab_video:
                selectTab(0);
                break;

            case R.id.tv_tab_music:
                selectTab(1);
                break;

            case R.id.tv_clear:
                clearHistory();
                break;
        }
    }

    /**
     * Moves the pager, recolors the tabs and logs a tab-click event in one step; any position
     * other than 0 or 1 does nothing.
     */
    private void selectTab(int position)
    {
        switch(position)
        {
            case 0:
                pager.setCurrentItem(0);
                updateTabColors(0);
                Analytics.getInstance().track("click_mine_history_tab_video");
                break;

            case 1:
                pager.setCurrentItem(1);
                updateTabColors(1);
                Analytics.getInstance().track("click_mine_history_tab_music");
                break;
        }
    }

    /**
     * The selected tab gets white text and the other tab gets the grey shade; an unknown position
     * leaves both colors unchanged.
     */
    private void updateTabColors(int position)
    {
        switch(position)
        {
            case 0:
                videoTab.setTextColor(Color.WHITE);
                musicTab.setTextColor(Color.parseColor("#83939d"));
                break;

            case 1:
                videoTab.setTextColor(Color.parseColor("#83939d"));
                musicTab.setTextColor(Color.WHITE);
                break;
        }
    }

    private void clearHistory()
    {
        // Chooses the store by the visible page, so page 0 clears video history and page 1 clears
        // music history.
        switch(pager.getCurrentItem())
        {
            case 0:
                videoHistoryStore.clearItems();
                Analytics.getInstance().track("click_mine_history_video_clear");
                break;

            case 1:
                musicHistoryStore.clearItems();
                Analytics.getInstance().track("click_mine_history_music_clear");
                break;
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the tab colors in sync when the page changes by a swipe rather than a tab tap.
        switch(position)
        {
            case 0:
                updateTabColors(0);
                break;

            case 1:
                updateTabColors(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Passes the live scroll offset so the indicator follows the drag between tabs.
        tabView.scrollIndicator(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
