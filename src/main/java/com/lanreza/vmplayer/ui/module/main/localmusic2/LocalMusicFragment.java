/*
 * Hosts a four-page pager of song, artist, album and folder tabs under a header of tab titles,
 * item counts, a refresh button and a sort button. bindViews builds the pages, pager and two sort
 * menus, adds an observer to the shared music cache and registers a broadcast receiver;
 * onDestroyView removes both. Tab clicks and pager swipes both end in updateTabColors, so the
 * highlighted title follows the visible page. Sort menu choices return through SongSortListener or
 * ArtistSortListener into sortCurrentTab, which sorts the page now shown. Cache changes reach
 * refreshHandler through MediaDataListener, and refreshView, run on each resume, rewrites the
 * counts and swaps the refresh button for a progress bar while a scan runs.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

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
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicPlayerCache;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.popup.SortMenu;
import com.lanreza.vmplayer.ui.common.viewpager.ViewPagerTabView;
import com.lanreza.vmplayer.ui.module.main.search.SearchFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic.category.album.AlbumTab;
import com.lanreza.vmplayer.ui.module.main.localmusic.category.artist.ArtistTab;
import com.lanreza.vmplayer.ui.module.main.localmusic.category.folder.FolderTab;
import com.lanreza.vmplayer.ui.module.main.localmusic3.LocalMusicSongFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ImageView refreshButton;
    private ImageView moreButton;
    private ProgressBar loadingProgress;

    private ViewPagerTabView tabView;
    private TextView songTabText, songCountText;
    private TextView artistTabText, artistCountText;
    private TextView albumTabText, albumCountText;
    private TextView folderTabText, folderCountText;
    private ViewPager viewPager;
    private MusicListAdapter pagerAdapter;
    /**
     * Page fragments in pager order; positions 0 to 3 here must match the positions hard-coded in
     * selectTab, updateTabColors, showSortMenu and sortCurrentTab.
     */
    private List pages;
    private LocalMusicSongFragment songPage;
    private ArtistTab artistPage;
    private AlbumTab albumPage;
    private FolderTab folderPage;
    /**
     * Shared music cache from MusicDataManager; observed for changes and asked to load on resume
     * and on refresh.
     */
    private MusicFileFilterCache mediaDataManager;
    /**
     * Loader from the same manager, read only through isRunning to decide whether a scan is in
     * progress.
     */
    private MusicPlayerCache scanState;
    /**
     * Created with the field so the very same instance is passed to addObserver in bindViews and
     * to removeObserver in onDestroyView.
     */
    private DataObserver dataListener = new MediaDataListener(this);
    /**
     * Package-visible so MediaDataListener can post message 1 to it.
     */
    Handler refreshHandler = new LocalMusicRefreshHandler(this);
    /**
     * Same instance is registered in bindViews and unregistered in onDestroyView.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    private SortMenu songSortMenu;
    private final int[] songSortIcons = new int[]{
            R.drawable.icon_list_sort_by_name,
            R.drawable.icon_list_sort_by_date,
            R.drawable.icon_list_sort_by_status
    };
    /**
     * Package-visible so SongSortListener can switch on the entry at the chosen index;
     * songSortIcons pair with these by position, so reordering one array means reordering the
     * other.
     */
    final int[] songSortLabels = new int[]{
            R.string.popup_window_media_more_option_item_sort_by_name,
            R.string.popup_window_media_more_option_item_sort_by_date,
            R.string.popup_window_media_more_option_item_sort_by_status
    };
    private SortMenu artistSortMenu;
    private final int[] artistSortIcons = new int[]{
            R.drawable.icon_list_sort_by_name,
            R.drawable.icon_list_sort_by_number
    };
    /**
     * Read by ArtistSortListener the same way; two entries, paired by position with
     * artistSortIcons.
     */
    final int[] artistSortLabels = new int[]{
            R.string.popup_window_media_more_option_item_sort_by_name,
            R.string.popup_window_media_more_option_item_sort_by_number
    };
    /**
     * Both listeners keep a reference to this fragment and call back into sortCurrentTab.
     */
    private SortMenu.SortListener songSortListener = new SongSortListener(this);
    private SortMenu.SortListener artistSortListener = new ArtistSortListener(this);
    private SearchFragment searchFragment;

    public LocalMusicFragment() {
        this.tag = "LocalMusic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be in rootView before bindViews runs, since every lookup and click
        // binding there works on it; initData does nothing here.
        rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
        bindViews();
        initData();
        return rootView;
    }

    @Override
    protected void onInitData() {

    }

    protected void bindViews() {
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_search, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.iv_more, this);
        setClickListener(R.id.ll_tab_song, this);
        setClickListener(R.id.ll_tab_artist, this);
        setClickListener(R.id.ll_tab_album, this);
        setClickListener(R.id.ll_tab_folder, this);
        refreshButton = (ImageView) findView(R.id.iv_refresh);
        moreButton = (ImageView) findView(R.id.iv_more);
        loadingProgress = (ProgressBar) findView(R.id.pb_loading);
        tabView = (ViewPagerTabView) findView(R.id.vt_module);
        songTabText = (TextView) findView(R.id.tv_tab_song);
        songCountText = (TextView) findView(R.id.tv_tab_song_count);
        artistTabText = (TextView) findView(R.id.tv_tab_artist);
        artistCountText = (TextView) findView(R.id.tv_tab_artist_count);
        albumTabText = (TextView) findView(R.id.tv_tab_album);
        albumCountText = (TextView) findView(R.id.tv_tab_album_count);
        folderTabText = (TextView) findView(R.id.tv_tab_folder);
        folderCountText = (TextView) findView(R.id.tv_tab_folder_count);
        // Icons and labels have equal lengths in both menus (three for songs, two for artists),
        // and the listener indexes the labels array with the selected index.
        songSortMenu = new SortMenu(activity, songSortIcons, songSortLabels);
        songSortMenu.setSortListener(songSortListener);
        artistSortMenu = new SortMenu(activity, artistSortIcons, artistSortLabels);
        artistSortMenu.setSortListener(artistSortListener);
        // The order of these adds fixes each tab's page index: 0 song, 1 artist, 2 album, 3
        // folder.
        pages = new ArrayList();
        songPage = new LocalMusicSongFragment();
        artistPage = new ArtistTab();
        albumPage = new AlbumTab();
        folderPage = new FolderTab();
        pages.add(songPage);
        pages.add(artistPage);
        pages.add(albumPage);
        pages.add(folderPage);
        tabView.setup(Color.parseColor("#39B0F3"), pages.size());
        viewPager = (ViewPager) findView(R.id.vp_module);
        pagerAdapter = new MusicListAdapter(getChildFragmentManager(), activity, pages);
        // An offscreen limit equal to the page count (4) keeps every page attached once created
        // instead of dropping pages far from the current one.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Sets the starting highlight directly rather than relying on a page-selected callback
        // from setCurrentItem(0).
        updateTabColors(0);
        // Both casts expect the manager's subject and loader to be these concrete types; any other
        // type throws ClassCastException here.
        mediaDataManager = (MusicFileFilterCache) MusicDataManager.getInstance(activity).getSubject();
        scanState = (MusicPlayerCache) MusicDataManager.getInstance(activity).getLoader();
        // Paired with removeObserver in onDestroyView; since onCreateView runs bindViews again
        // when the view is recreated, skipping the removal would stack observers.
        mediaDataManager.addObserver(dataListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinetor.action.REFRESH_MUSIC_TAB_COUNT");
        // Paired with unregisterReceiver in onDestroyView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay matched one to
        // one.
        activity.registerReceiver(refreshReceiver, filter);
    }

    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a cache load, then redraws counts and refresh state from what the pages and
        // loader hold right now.
        mediaDataManager.ensureCacheLoading();
        refreshView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in bindViews, in the view's lifetime rather than the
        // fragment's.
        mediaDataManager.removeObserver(dataListener);
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        // Tab rows route to selectTab with their page index; search builds a new SearchFragment on
        // each click and overwrites the stored reference.
        switch (v.getId()){
            case R.id.iv_back:
                navigator.pop();
                break;
            case R.id.iv_search:
                searchFragment = new SearchFragment();
                navigator.addFragment(R.id.rl_root, searchFragment, searchFragment.getFragmentTag(), true);
                Analytics.getInstance().track("click_mine_music_search");
                break;
            case R.id.iv_more:
                showSortMenu();
                break;
            case R.id.iv_refresh:
                refreshMusic();
                Analytics.getInstance().track("click_mine_music_refresh");
                break;
            case R.id.ll_tab_song:
                selectTab(0);
                break;
            case R.id.ll_tab_artist:
                selectTab(1);
                break;
            case R.id.ll_tab_album:
                selectTab(2);
                break;
            case R.id.ll_tab_folder:
                selectTab(3);
                break;
        }
    }

    /**
     * Does nothing until bindViews has set every count view and page. Each count is written as a
     * slash and the number, so a song page holding 12 entries shows "/12".
     */
    final void updateTabCounts() {
        if (songCountText != null && artistCountText != null
                && albumCountText != null && folderCountText != null
                && songPage != null && artistPage != null
                && albumPage != null && folderPage != null) {
            songCountText.setText("/" + String.valueOf(songPage.getListCount()));
            artistCountText.setText("/" + String.valueOf(artistPage.getItemCount()));
            albumCountText.setText("/" + String.valueOf(albumPage.getItemCount()));
            folderCountText.setText("/" + String.valueOf(folderPage.getItemCount()));
        }
    }

    /**
     * Sends the sort to the page at the pager's current index; the song page takes it through
     * applySort and the other three through setSort. A null type or an index outside 0 to 3 does
     * nothing.
     */
    public void sortCurrentTab(MediaDataSorter.SortType type, boolean asc) {
        if (type != null) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    songPage.applySort(type, asc);
                    break;
                case 1:
                    artistPage.setSort(type, asc);
                    break;
                case 2:
                    albumPage.setSort(type, asc);
                    break;
                case 3:
                    folderPage.setSort(type, asc);
                    break;
                default:
            }
        }
    }

    private void showSortMenu() {
        // Page 0 gets the three-entry song menu; pages 1, 2 and 3 all get the two-entry artist
        // menu, so a choice made on the album or folder tab still lands on that tab through
        // ArtistSortListener and sortCurrentTab.
        switch (viewPager.getCurrentItem()) {
            case 0:
                songSortMenu.showAsDropDown(moreButton);
                break;
            case 1:
                artistSortMenu.showAsDropDown(moreButton);
                break;
            case 2:
                artistSortMenu.showAsDropDown(moreButton);
                break;
            case 3:
                artistSortMenu.showAsDropDown(moreButton);
                break;
            default:
        }
    }

    /**
     * Moves the pager, highlights the tab directly and records one analytics event per tab;
     * positions outside 0 to 3 are ignored. When the page actually changes, onPageSelected
     * recolors as well.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                viewPager.setCurrentItem(0);
                updateTabColors(0);
                Analytics.getInstance().track("click_mine_music_tab_song");
                break;
            case 1:
                viewPager.setCurrentItem(1);
                updateTabColors(1);
                Analytics.getInstance().track("click_mine_music_tab_artist");
                break;
            case 2:
                viewPager.setCurrentItem(2);
                updateTabColors(2);
                Analytics.getInstance().track("click_mine_music_tab_album");
                break;
            case 3:
                viewPager.setCurrentItem(3);
                updateTabColors(3);
                Analytics.getInstance().track("click_mine_music_tab_folder");
                break;
        }
    }

    /**
     * Colors the title and count of the given tab white and the other three tabs with one shared
     * hex color; a position outside 0 to 3 leaves all colors unchanged.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0:
                songTabText.setTextColor(Color.WHITE);
                songCountText.setTextColor(Color.WHITE);
                artistTabText.setTextColor(Color.parseColor("#83939d"));
                artistCountText.setTextColor(Color.parseColor("#83939d"));
                albumTabText.setTextColor(Color.parseColor("#83939d"));
                albumCountText.setTextColor(Color.parseColor("#83939d"));
                folderTabText.setTextColor(Color.parseColor("#83939d"));
                folderCountText.setTextColor(Color.parseColor("#83939d"));
                break;
            case 1:
                songTabText.setTextColor(Color.parseColor("#83939d"));
                songCountText.setTextColor(Color.parseColor("#83939d"));
                artistTabText.setTextColor(Color.WHITE);
                artistCountText.setTextColor(Color.WHITE);
                albumTabText.setTextColor(Color.parseColor("#83939d"));
                albumCountText.setTextColor(Color.parseColor("#83939d"));
                folderTabText.setTextColor(Color.parseColor("#83939d"));
                folderCountText.setTextColor(Color.parseColor("#83939d"));
                break;
            case 2:
                songTabText.setTextColor(Color.parseColor("#83939d"));
                songCountText.setTextColor(Color.parseColor("#83939d"));
                artistTabText.setTextColor(Color.parseColor("#83939d"));
                artistCountText.setTextColor(Color.parseColor("#83939d"));
                albumTabText.setTextColor(Color.WHITE);
                albumCountText.setTextColor(Color.WHITE);
                folderTabText.setTextColor(Color.parseColor("#83939d"));
                folderCountText.setTextColor(Color.parseColor("#83939d"));
                break;
            case 3:
                songTabText.setTextColor(Color.parseColor("#83939d"));
                songCountText.setTextColor(Color.parseColor("#83939d"));
                artistTabText.setTextColor(Color.parseColor("#83939d"));
                artistCountText.setTextColor(Color.parseColor("#83939d"));
                albumTabText.setTextColor(Color.parseColor("#83939d"));
                albumCountText.setTextColor(Color.parseColor("#83939d"));
                folderTabText.setTextColor(Color.WHITE);
                folderCountText.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Forwards every scroll step, so the indicator follows a drag between pages rather than
        // jumping when it settles.
        tabView.scrollIndicator(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Keeps the highlight in step with swipes, which never pass through selectTab.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                updateTabColors(0);
                break;
            case 1:
                updateTabColors(1);
                break;
            case 2:
                updateTabColors(2);
                break;
            case 3:
                updateTabColors(3);
                break;
        }
    }

    /**
     * Shows the progress bar right away only if the loader already reports running; otherwise the
     * button stays as it is until the next refreshView.
     */
    private void refreshMusic() {
        mediaDataManager.ensureCacheLoading();
        if (scanState.isRunning()) {
            updateRefreshState();
        }
    }

    // Shows the progress bar in place of the refresh button while a scan is running.
    private void updateRefreshState() {
        // Does nothing before bindViews has set these views; each branch sets both views, so
        // exactly one of button and progress bar is visible.
        if (scanState != null && refreshButton != null && loadingProgress != null) {
            if (scanState.isRunning()) {
                refreshButton.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-visible entry point that redraws counts and refresh state together; onResume calls
     * it on every resume.
     */
    final void refreshView() {
        updateTabCounts();
        updateRefreshState();
    }
}
