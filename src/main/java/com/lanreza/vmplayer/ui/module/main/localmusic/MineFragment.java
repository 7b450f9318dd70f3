/*
 * Builds the "mine" screen: a grid of three module tiles with item counts, and a grid of playlists
 * that ends in a create-playlist tile. initViews wires both grids, keeps five stores from
 * singleton managers, and registers one shared observer on each manager's subject; onDestroy
 * removes it from the same five. Any store change posts message 1 to refreshHandler, which, like
 * onResume, calls refreshData to push fresh counts into both adapters. Clicks on tiles or headers
 * create a page fragment, add it through navigator and record an analytics event.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.base.DataStore;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.scan.MusicScanner;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.AutoAdaptGridView;
import com.lanreza.vmplayer.ui.module.main.history.PlayHistoryFragment;
import com.lanreza.vmplayer.ui.module.main.localmusic2.LocalMusicFragment;
import com.lanreza.vmplayer.ui.module.main.localvideo.LocalVideoFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistDetailFragment;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistFragment;
import com.lanreza.vmplayer.ui.module.main.privatevideo.PrivateVideoVerifyFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	private TextView playlistCountView;// 包含的歌单数量
	private AutoAdaptGridView moduleGrid;// 模块项
	private ModuleAdapter moduleAdapter;
	private AutoAdaptGridView playlistGrid;// 歌单项
	private PlaylistAdapter playlistAdapter;
	private LocalVideoFragment videoFragment;// 本地视频模块
	private PlayHistoryFragment historyFragment;// 播放历史模块
	private PrivateVideoVerifyFragment privateVideoFragment;// 隐私视频
	private LocalMusicFragment musicFragment;// 本地音乐模块
	private PlaylistFragment playlistFragment;// 歌单页面
	private PlaylistDetailFragment playlistDetailFragment;// 歌单详情

	private MusicScanner musicData;
	private MusicScanner videoData;
	private DataStore musicHistoryData;
	private DataStore videoHistoryData;
	private DataStore playlistData;
	/**
	 * One listener instance is shared by all five subjects, so onDestroy can remove the same
	 * reference from each.
	 */
	private DataObserver dataListener = new MineDataListener(this);

	public MineFragment() {
		tag = "MineFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 设置显示的view
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		initViews();
		initData();
		return rootView;
	}

	@Override
	protected void onLazyLoad() {
		// Nothing loads lazily here; counts are filled by refreshData on resume and on each store
		// change.
		return;
	}

	protected void initViews() {
		setClickListener(R.id.rl_private_video, this);
		setClickListener(R.id.rl_playlist, this);
		playlistCountView = (TextView) findView(R.id.tv_playlist_count);
		// 模块
		moduleGrid = (AutoAdaptGridView) findView(R.id.gv_module);
		moduleAdapter = new ModuleAdapter(context);
		moduleGrid.setAdapter(moduleAdapter);
		moduleGrid.setOnItemClickListener(this);
		// 歌单
		playlistGrid = (AutoAdaptGridView) findView(R.id.gv_playlist);
		playlistAdapter = new PlaylistAdapter(context);
		playlistGrid.setAdapter(playlistAdapter);
		playlistGrid.setOnItemClickListener(this);

		// The stores are fetched once and kept; refreshData reads counts from these references
		// each time. Both casts need the returned stores to be MusicScanner instances, or a
		// ClassCastException is thrown here.
		musicData = (MusicScanner) MusicDataManager.getInstance(context).getStore();
		videoData = (MusicScanner) HistoryRepository.getInstance(context)
				.getStore();
		musicHistoryData = MusicCacheManager.getInstance(context).getStore();
		videoHistoryData = VideoCacheManager.getInstance(context).getStore();
		playlistData = PlaylistRepository.getInstance(context).getStore();
		// Every change on any of the five subjects leads to one full refreshData, not a partial
		// update.
		MusicDataManager.getInstance(context).getSubject().addObserver(dataListener);
		HistoryRepository.getInstance(context).getSubject().addObserver(
				dataListener);
		MusicCacheManager.getInstance(context).getSubject().addObserver(
				dataListener);
		VideoCacheManager.getInstance(context).getSubject().addObserver(
				dataListener);
		PlaylistRepository.getInstance(context).getSubject().addObserver(
				dataListener);
	}

	protected void initData() {

	}

	/**
	 * With no Looper argument, the Handler binds to the thread that builds the fragment, so
	 * refreshData runs there whichever thread sent the notification.
	 */
	Handler refreshHandler = new RefreshHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every resume as well as on notifications, so the screen is current even when
		// no store reported a change.
		refreshData();
	}

	final void refreshData() {
		// Returns early until initViews has built the adapters and the count view.
		if (moduleAdapter == null || playlistCountView == null) {
			return;
		}
		// The values fill adapter slots 0, 1 and 2 in argument order. Slot i is drawn next to
		// moduleTitles[i]. Slot 2 gets the sum of the music and video history stores.
		moduleAdapter.setCounts(videoData.count(), musicData.count(),
				musicHistoryData.count() + videoHistoryData.count());
		// The history slot gets no dot and a new count of zero, so its tile shows only the plain
		// total.
		moduleAdapter.setDotTips(videoData.hasNewMedia(),
				musicData.hasNewMedia(), false);
		moduleAdapter.setNewDataCounts(videoData.countNewMedia(),
				musicData.countNewMedia(), 0);

		// The header shows the store count, while the playlist grid holds one more tile, the
		// create entry.
		playlistCountView.setText(String.valueOf(playlistData.count()));
		playlistAdapter.reload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This list must match the five subjects in initViews; a missed one keeps the listener
		// registered and still posting refreshes for this destroyed fragment.
		MusicDataManager.getInstance(context).getSubject().removeObserver(dataListener);
		HistoryRepository.getInstance(context).getSubject().removeObserver(
				dataListener);
		MusicCacheManager.getInstance(context).getSubject().removeObserver(
				dataListener);
		VideoCacheManager.getInstance(context).getSubject().removeObserver(
				dataListener);
		PlaylistRepository.getInstance(context).getSubject().removeObserver(
				dataListener);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Both grids share this listener, so the grid's view id picks the action.
		switch (parent.getId()) {
		case R.id.gv_module:
			openModule(position);
			break;
		case R.id.gv_playlist:
			onPlaylistItemClick(position);
			break;
		}
	}

	/** 打开模块页面 */
	private void openModule(int pos) {
		// Positions past the title table are ignored: with three titles, position 3 returns here.
		if (pos > ModuleAdapter.moduleTitles.length - 1) {
			return;// 防止异常
		}
		// The switch is on the title resource, not the position. Reordering moduleTitles moves
		// which tile opens a page, but the icons and the slot order of setCounts follow the index,
		// so they must be reordered with it.
		switch (ModuleAdapter.moduleTitles[pos]) {
		case R.string.fragment_mine_module_video:
			// The video page is added to rl_root, while history and music are added to
			// fl_container.
			videoFragment = new LocalVideoFragment();
			navigator.addFragment(R.id.rl_root, videoFragment, videoFragment
							.getFragmentTag(), true);
			Analytics.getInstance().track("click_mine_video");
			break;
		case R.string.fragment_mine_module_play_history:
			historyFragment = new PlayHistoryFragment();
			navigator.addFragment(R.id.fl_container, historyFragment,
					historyFragment.getFragmentTag(), true);
			Analytics.getInstance().track("click_mine_history");
			break;
		case R.string.fragment_mine_module_music:
			musicFragment = new LocalMusicFragment();
			navigator.addFragment(R.id.fl_container, musicFragment,
					musicFragment.getFragmentTag(), true);
			Analytics.getInstance().track("click_mine_music");
			break;
		}
	}

	/** 点击了歌单项 */
	private void onPlaylistItemClick(int pos) {
		// 最后一项为新建歌单入口
		if (pos < playlistAdapter.getCount() - 1) {
			// With three playlists getCount is 4: positions 0 to 2 open details, and position 3
			// opens the playlist page with the add dialog requested.
			openPlaylistDetail(pos);
		} else {
			openPlaylistPage(true);
		}
	}

	private void openPlaylistPage(boolean showAddDialog) {
		playlistFragment = new PlaylistFragment();
		Bundle args = playlistFragment.createArguments();
		// The flag goes under AutoPopAdd: true from the create tile, false from the rl_playlist
		// header.
		args.putBoolean("AutoPopAdd", showAddDialog);
		playlistFragment.setArguments(args);
		navigator.addFragment(R.id.fl_container, playlistFragment,
				playlistFragment.getFragmentTag(), true);
		Analytics.getInstance().track("click_mine_playlist");
	}

	private void openPlaylistDetail(int pos) {
		// The grid position is used as the index into the store's playlist set, so the adapter's
		// order must match the store's. A null result opens nothing.
		MusicPlaylist playlist = ((PlaylistSetStore) playlistData)
				.getPlaylist(pos);
		if (playlist == null) {
			return;
		}
		playlistDetailFragment = new PlaylistDetailFragment();
		Bundle args = playlistDetailFragment.createArguments();
		// Only the playlist id is passed, under the key PlaylistId.
		args.putLong("PlaylistId", playlist.getId());
		playlistDetailFragment.setArguments(args);
		navigator.addFragment(R.id.fl_container, playlistDetailFragment,
				playlistDetailFragment.getFragmentTag(), true);
		Analytics.getInstance().track("click_mine_playlist_detail");
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_private_video:
			// Like the video module, the private video page is added to rl_root rather than
			// fl_container.
			privateVideoFragment = new PrivateVideoVerifyFragment();
			navigator.addFragment(R.id.rl_root, privateVideoFragment,
					privateVideoFragment.getFragmentTag(), true);
			Analytics.getInstance().track("click_mine_private_video");
			break;
		case R.id.rl_playlist:
			openPlaylistPage(false);
			break;
		}
	}
}
