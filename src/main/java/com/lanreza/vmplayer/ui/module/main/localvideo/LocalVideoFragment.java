/*
 * Hosts a two-page ViewPager, with the video list at index 0 and the folder list at index 1. Tab
 * headers show each page's item count, a progress bar replaces the refresh button while loading
 * runs, and each page has its own sort popup. initViews wires everything up and registers a data
 * observer and a broadcast receiver, which onDestroyView removes again. Data changes reach
 * refreshAll through DataChangeForwarder posting to the handler, and onResume calls it directly
 * after asking the cache to load. Page index 0 or 1 is the key that the sort, menu, tab and color
 * switches all rely on.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.VideoPlayerCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.lanreza.vmplayer.ui.common.viewpager.ViewPagerTabView;
import com.lanreza.vmplayer.ui.module.main.search.SearchFragment;
import com.lanreza.vmplayer.ui.module.main.localvideo.folder.LocalVideoFolderFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private ViewPager viewPager;
    private ViewPagerTabView tabView;

    private ImageView btnRefresh;
    private ImageView btnMore;
    private TextView txtVideoTab;
    private TextView txtVideoTabCount;
    private TextView txtFolderTab;
    private TextView txtFolderTabCount;
    private ProgressBar pbLoading;

    /**
     * Child fragments in page order; a fragment's position in this list is its page index, so
     * reordering it changes what each tab and menu acts on.
     */
    private List pages;
    private LocalVideoFolderAdapter adapter;
    /**
     * The qualified name is needed because the video page class has the same simple name as this
     * class.
     */
    private com.lanreza.vmplayer.ui.module.main.localvideo.video.LocalVideoFragment fragmentVideo;
    private LocalVideoFolderFragment fragmentFolder;
    private SearchFragment searchFragment;
    private SortMenu popupMenuVideo;
    private SortMenu popupMenuFolder;
    
    private VideoPathCache mediaLoader;
    private VideoPlayerCache loadStatus;
    
    /**
     * The same instance must be passed to removeObserver in onDestroyView, so it is kept in a
     * field.
     */
    private DataObserver dataListener = new DataChangeForwarder(this);

    /**
     * Package-private so DataChangeForwarder can post to it; a Handler built with no arguments
     * binds to the looper of the thread that constructs this fragment.
     */
    Handler handler = new FragmentHandler(this);

    public LocalVideoFragment()
    {
        this.tag = "LocalVideo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_local_video, container, false);

        // initViews must run here because it sets mediaLoader and loadStatus, which onResume uses
        // right after.
        initViews();
        initData();

        return rootView;
    }

    @Override
    protected void initArgs()
    {
    }

    protected void initViews()
    {
        // Set click listeners
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_search, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.iv_more, this);
        setClickListener(R.id.ll_tab_video, this);
        setClickListener(R.id.ll_tab_folder, this);

        // Find views
        btnRefresh = (ImageView) findView(R.id.iv_refresh);
        btnMore = (ImageView) findView(R.id.iv_more);
        pbLoading = (ProgressBar) findView(R.id.pb_loading);
        tabView = (ViewPagerTabView) findView(R.id.vt_module);
        txtVideoTab = (TextView) findView(R.id.tv_tab_video);
        txtVideoTabCount = (TextView) findView(R.id.tv_tab_video_count);
        txtFolderTab = (TextView) findView(R.id.tv_tab_folder);
        txtFolderTabCount = (TextView) findView(R.id.tv_tab_folder_count);

        // Initialize popup menus
        popupMenuVideo = new SortMenu(activity, videoSortIcons, videoSortTitles);
        // The listener fields declared at the end of the class are assigned by field initializers
        // during construction, so they are not null here.
        popupMenuVideo.setSortListener(onVideoSortClickListener);
        popupMenuFolder = new SortMenu(activity, folderSortIcons, folderSortTitles);
        popupMenuFolder.setSortListener(onFolderSortClickListener);

        // Initialize view pager
        pages = new ArrayList();
        fragmentVideo = new com.lanreza.vmplayer.ui.module.main.localvideo.video.LocalVideoFragment();
        fragmentFolder = new LocalVideoFolderFragment();
        pages.add(fragmentVideo);
        pages.add(fragmentFolder);

        tabView.setup(Color.parseColor("#39B0F3"), pages.size());

        viewPager = (ViewPager) findView(R.id.vp_module);
        adapter = new LocalVideoFolderAdapter(getChildFragmentManager(), activity, pages);

        // A limit equal to the page count keeps the hidden page alive instead of tearing it down
        // when the other tab is shown.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Colors are set directly because selecting the page that is already current does not fire
        // onPageSelected.
        updateTabColors(0);
        // Both objects come from the same repository singleton and are cast to the concrete cache
        // types on which this class calls ensureCacheLoading and isRunning.
        mediaLoader = (VideoPathCache) HistoryRepository.getInstance(activity).getSubject();
        loadStatus = (VideoPlayerCache) HistoryRepository.getInstance(activity).getLoader();
        // Added here and removed in onDestroyView, so the observer lives as long as the view; each
        // onCreateView adds it again.
        mediaLoader.addObserver(dataListener);
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(REFRESH_VIDEO_TAB_COUNT_FILTER);
        // Paired with unregisterReceiver in onDestroyView.
        activity.registerReceiver(refreshReceiver, refreshFilter);
    }

    protected void initData()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Requests loading, then refreshes the counts and the button-or-spinner state each time
        // this fragment resumes.
        mediaLoader.ensureCacheLoading();
        refreshAll();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Mirrors initViews: drops the observer and the receiver so neither calls back into a
        // fragment whose views are gone.
        mediaLoader.removeObserver(dataListener);
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                navigator.pop();
                break;

            case R.id.iv_search:
                searchFragment = new SearchFragment();
                navigator.addFragment(R.id.rl_root, searchFragment, searchFragment.getFragmentTag(), true);
                Analytics.getInstance().track("click_mine_video_search");
                break;

            case R.id.iv_refresh:
                refreshVideos();
                Analytics.getInstance().track("click_mine_video_refresh");
                break;

            case R.id.iv_more:
                showSortMenu();
                break;

            case R.id.ll_tab_video:
                selectTab(0);
                break;

            case R.id.ll_tab_folder:
                selectTab(1);
                break;
        }
    }

    /**
     * Called by VideoSortListener and FolderSortListener with the reverse flag they choose; the
     * flag goes unchanged to the page's own sort method.
     */
    public void sortCurrentPage(MediaDataSorter.SortType sortBy, boolean reverse)
    {
        // A null sort type does nothing. viewPager.getCurrentItem() of 0 goes to the video page and 1 to the
        // folder page; other values are ignored.
        if (sortBy == null)
            return;

        switch (viewPager.getCurrentItem())
        {
            case 0:
                fragmentVideo.updateSort(sortBy, reverse);
                break;

            case 1:
                fragmentFolder.setSort(sortBy, reverse);
                break;
        }
    }

    private void showSortMenu()
    {
        // Shows the menu that belongs to the visible page, anchored below the more button; the two
        // menus offer different sort options.
        switch (viewPager.getCurrentItem())
        {
            case 0:
                popupMenuVideo.showAsDropDown(btnMore);
                break;

            case 1:
                popupMenuFolder.showAsDropDown(btnMore);
                break;
        }
    }

    /**
     * Only indices 0 and 1 do anything; each moves the pager, recolors the headers at once and
     * logs an analytics event, and a later onPageSelected sets the same colors again.
     */
    private void selectTab(int index)
    {
        switch (index)
        {
            case 0:
                viewPager.setCurrentItem(0);
                updateTabColors(0);
                Analytics.getInstance().track("click_mine_video_tab_video");
                break;

            case 1:
                viewPager.setCurrentItem(1);
                updateTabColors(1);
                Analytics.getInstance().track("click_mine_video_tab_folder");
                break;
        }
    }

    /**
     * The selected tab's label and count turn white and the other tab's turn grey; any other index
     * leaves the colors as they are.
     */
    private void updateTabColors(int selectedTab)
    {
        switch (selectedTab)
        {
            case 0: // Video tab selected
                txtVideoTab.setTextColor(Color.WHITE);
                txtVideoTabCount.setTextColor(Color.WHITE);
                txtFolderTab.setTextColor(Color.parseColor("#83939d"));
                txtFolderTabCount.setTextColor(Color.parseColor("#83939d"));
                break;

            case 1: // Folder tab selected
                txtVideoTab.setTextColor(Color.parseColor("#83939d"));
                txtVideoTabCount.setTextColor(Color.parseColor("#83939d"));
                txtFolderTab.setTextColor(Color.WHITE);
                txtFolderTabCount.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        switch (position)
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
        // Lets the indicator follow the finger between pages by using the partial offset, not only
        // the page change.
        tabView.scrollIndicator(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Requests loading and, if the loader reports running, swaps the refresh button for the
     * progress bar; the button comes back only when updateRefreshState runs again through
     * refreshAll.
     */
    private void refreshVideos()
    {
        mediaLoader.ensureCacheLoading();
        if (loadStatus.isRunning())
            updateRefreshState();
    }

    /**
     * Package-private entry point for FragmentHandler's MSG_REFRESH_ALL and for onResume; counts
     * are updated before the loading indicator.
     */
    final void refreshAll()
    {
        refreshTabCounts();
        updateRefreshState();
    }

    final void refreshTabCounts()
    {
        // Skips the update until initViews has created the views and child fragments, since a
        // handler message can call refreshAll at any time.
        if (txtVideoTabCount != null && txtFolderTabCount != null && fragmentVideo != null && fragmentFolder != null)
        {
            // Counts are shown after a slash, so 12 videos and 3 folders display as /12 and /3.
            txtVideoTabCount.setText("/" + fragmentVideo.getVideoCount());
            txtFolderTabCount.setText("/" + fragmentFolder.getAdapterCount());
        }
    }

    private void updateRefreshState()
    {
        if (loadStatus != null && btnRefresh != null && pbLoading != null)
        {
            // While loading runs, the progress bar replaces the refresh button, and the reverse
            // happens once it stops, so one of the two is visible.
            if (loadStatus.isRunning())
            {
                btnRefresh.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);
            }
            else
            {
                btnRefresh.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
            }
        }
    }

    private static final String REFRESH_VIDEO_TAB_COUNT_FILTER = "com.prinetor.action.REFRESH_VIDEO_TAB_COUNT";

    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * Icons and titles are parallel arrays: menu entry i uses icon i and title i, and the sort
     * listeners read the title at the selected index.
     */
    private final int videoSortIcons[] = { R.drawable.icon_list_sort_by_name, R.drawable.icon_list_sort_by_date, R.drawable.icon_list_sort_by_status, R.drawable.icon_list_sort_by_size, R.drawable.icon_list_sort_by_type };
    /**
     * Package-private so VideoSortListener can map a selected index back to its title id; the
     * order here decides the index, e.g. size is index 3.
     */
    final int videoSortTitles[] = { R.string.popup_window_media_more_option_item_sort_by_name, R.string.popup_window_media_more_option_item_sort_by_date, R.string.popup_window_media_more_option_item_sort_by_status,
        R.string.popup_window_media_more_option_item_sort_by_size, R.string.popup_window_media_more_option_item_sort_by_type };
    private final int folderSortIcons[] = { R.drawable.icon_list_sort_by_name, R.drawable.icon_list_sort_by_number }; 
    /**
     * Read by FolderSortListener: index 0 is name and index 1 is number.
     */
    final int folderSortTitles[] = { R.string.popup_window_media_more_option_item_sort_by_name, R.string.popup_window_media_more_option_item_sort_by_number };

    private SortMenu.SortListener onVideoSortClickListener = new VideoSortListener(this);

    private SortMenu.SortListener onFolderSortClickListener = new FolderSortListener(this);
}
