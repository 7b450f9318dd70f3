/*
 * Base for local music tabs that list songs grouped into rows by a subclass's adapter, with a
 * loading text, empty tips and a scan action. initViews builds the adapter, then registers a data
 * observer on the music store and a listener on the thumbnail loader. Both only post message 1 to
 * handler, whose handleMessage calls refreshList on the handler's thread. The list is also
 * refreshed on every resume, and both registrations are removed in onDestroyView. Tapping a row
 * opens LocalMusicDetailFragment with a copy of that row's songs; subclasses supply the adapter,
 * what a scan starts and a hook run after a list opens.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicPlayerCache;
import com.lanreza.vmplayer.api.data.sort.DefaultMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalMusicFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private DataObserver dataListener = new MusicDataListener(this);

    /**
     * Package-visible so MusicDataListener and PlayerChangeListener can post to it; it is created
     * with the fragment, so it uses the looper of the thread that constructed the fragment.
     */
    Handler handler = new RefreshHandler(this);

    private ThumbnailLoader thumbnailLoader;

    private ThumbnailLoader.LoadListener thumbnailListener = new PlayerChangeListener(this);

    /**
     * Store of scanned songs, observed for changes and asked to load when a scan is requested.
     */
    private MusicFileFilterCache musicStore;

    /**
     * Used here only to ask whether scanning is running.
     */
    private MusicPlayerCache scanState;

    private BaseMusicAdapter adapter;

    private LinearLayout emptyTips;

    private LinearLayout musicLayout;

    private TextView loadingText;

    protected IndexListView listView;

    /**
     * Created in initViews before createAdapter, so it already exists when the subclass builds its
     * adapter; setSort changes it in place.
     */
    protected DefaultMediaDataSorter sorter;

    public BaseLocalMusicFragment() {
        this.cacheEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_local_music_base, container, false);
        this.initViews();
        this.onViewsReady();
        return this.rootView;
    }

    @Override
    protected void onInitData() {
    }

    protected void initViews() {
        this.sorter = new DefaultMediaDataSorter();
        this.setClickListener(R.id.tv_scan_music, this);

        this.loadingText = (TextView) this.findView(R.id.tv_loading);
        this.emptyTips = (LinearLayout) this.findView(R.id.ll_empty_tips);
        this.musicLayout = (LinearLayout) this.findView(R.id.ll_music);
        this.listView = (IndexListView) this.findView(R.id.lv_local_music);
        // The adapter's constructor already runs refresh, reading the music store.
        this.adapter = this.createAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setFastScrollEnabled(true);
        this.listView.setIndexPadding(0);
        this.listView.setOnItemClickListener(this);

        // Both come from the same MusicDataManager singleton, and the casts require its store and
        // loader to have these types.
        this.musicStore = (MusicFileFilterCache) MusicDataManager
                .getInstance(this.context).getSubject();
        this.scanState = (MusicPlayerCache) MusicDataManager.getInstance(this.context).getLoader();
        this.musicStore.addObserver(this.dataListener);
        this.thumbnailLoader = MusicThumbnailCache.getInstance(this.context);
        this.thumbnailLoader.addListener(this.thumbnailListener);
    }

    protected void onViewsReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume, which also shows the list or the empty tips.
        this.refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in initViews, so the store and loader stop posting to this
        // fragment once its views are gone.
        this.musicStore.removeObserver(this.dataListener);
        this.thumbnailLoader.removeListener(this.thumbnailListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_music:
                // scanMusic runs before startScan, so the loading text may already be showing when
                // the subclass starts its scan.
                this.scanMusic();
                this.startScan();
            default:
        }
    }

    public int getItemCount() {
        // 0 before initViews has built the adapter.
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    public void setSort(MediaDataSorter.SortType sortType, boolean ascending) {
        // A null sort type leaves both the sort and the list unchanged. Requires initViews to have
        // run, since the sorter is created there.
        if (sortType != null) {
            this.sorter.setSortType(sortType);
            this.sorter.setAscending(ascending);
            this.refreshList();
        }
    }

    private void scanMusic() {
        // Starts loading the store, then switches to the loading state only if the scanner reports
        // it is running; otherwise the current views stay.
        this.musicStore.ensureCacheLoading();
        if (this.scanState.isRunning()) {
            this.updateEmptyState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Nothing opens when the adapter returns no song list for the row.
        List songs = this.adapter.getSongsAt(position);
        if (songs != null) {
            // Copied into a new ArrayList, so the list put in the arguments is separate from the
            // adapter's group, which the next refresh rebuilds.
            ArrayList songCopy = new ArrayList();
            songCopy.addAll(songs);
            String key = this.adapter.getKeyAt(position);
            LocalMusicDetailFragment frag = new LocalMusicDetailFragment();
            BaseMusicAdapter.SerializableSongList songList = new BaseMusicAdapter.SerializableSongList();
            songList.setSongs(songCopy);
            Bundle args = frag.createArguments();
            args.putString("MusicListName", key);
            args.putSerializable("MusicList", songList);
            frag.setArguments(args);
            // Requires a parent fragment that is a BaseFragment; its navigator adds the detail
            // fragment to fl_container with the slide-in and slide-out animations.
            BaseFragment parentFrag = (BaseFragment) this.getParentFragment();
            parentFrag.navigator.addFragment(R.id.fl_container, frag,
                    frag.getFragmentTag(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                    R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);
            this.onSongListOpened();
        }
    }

    /**
     * While loading, the list shows if it has rows and the loading text otherwise. When not
     * loading, the list or the empty tips show. The hidden extra view is always gone.
     */
    private void updateEmptyState(boolean showLoading) {
        if (showLoading) {
            if (this.adapter.getCount() > 0) {
                this.loadingText.setVisibility(View.GONE);
                this.musicLayout.setVisibility(View.VISIBLE);
            } else {
                this.loadingText.setVisibility(View.VISIBLE);
                this.musicLayout.setVisibility(View.GONE);
            }

            this.emptyTips.setVisibility(View.GONE);
        } else {
            if (this.adapter.getCount() > 0) {
                this.emptyTips.setVisibility(View.GONE);
                this.musicLayout.setVisibility(View.VISIBLE);
            } else {
                this.emptyTips.setVisibility(View.VISIBLE);
                this.musicLayout.setVisibility(View.GONE);
            }

            this.loadingText.setVisibility(View.GONE);
        }

    }

    final void refreshList() {
        // Regroups the adapter from the store, then shows the list or the empty tips; the loading
        // text is always hidden on this path.
        this.adapter.refresh();
        this.updateEmptyState(false);
    }

    protected abstract void startScan();

    protected abstract BaseMusicAdapter createAdapter();

    protected abstract void onSongListOpened();
}
