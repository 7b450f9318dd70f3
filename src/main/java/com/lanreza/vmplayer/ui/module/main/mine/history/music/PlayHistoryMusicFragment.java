/*
 * Shows the music play history list and plays an entry when it is tapped. onCreateView inflates
 * the layout and calls initListAndStores. That method wires the list to a PlayHistoryMusicAdapter,
 * takes the path cache, loader and store from the music cache manager, and registers the inherited
 * dataListener on the path cache. A tap does nothing during a phone call; otherwise any playing
 * music is paused and the tapped track is played as a one-item list. Removing an entry is reported
 * to analytics through onHistoryRemoved.
 */
package com.lanreza.vmplayer.ui.module.main.mine.history.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryLoadCache;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryPathCache;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryStore;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.module.main.history.HistoryListFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史-音乐界面
 */
public class PlayHistoryMusicFragment extends HistoryListFragment {

    // 音乐播放器
    private MusicPlayer musicPlayer;

    /**
     * 构造器
     */
    public PlayHistoryMusicFragment() {
        // Sets the inherited tag field to this screen's own name; the video fragment sets a
        // different one.
        tag = "PlayHistoryMusic";
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_history_music, container, false);

        // Runs after rootView is assigned. initListAndStores does the setup: it finds
        // the views, builds the adapter, sets musicPlayer for onItemClick and registers the
        // observer.
        initListAndStores();
        // initViews from the base class is called only after the list, adapter, player and stores
        // have been set.
        initViews();
        return rootView;
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化视图与数据存储器
     */
    protected void initListAndStores() {

        // 实例化音乐播放器
        musicPlayer = MusicPlayer.getInstance(context);

        // 获得视图
        emptyView = (LinearLayout) findView(R.id.ll_empty_tips);
        listView = (ListView) findView(R.id.lv_play_history);

        // 设置适配器
        adapter = new PlayHistoryMusicAdapter(context, this);
        // The adapter receives this fragment as its RemoveListener, so a tap on a row's remove
        // icon reports the row position back here.
        listView.setAdapter(adapter);

        // 设置Item点击监听器
        listView.setOnItemClickListener(this);

        // 历史路径存储器
        historyStore = (MusicHistoryPathCache) MusicCacheManager.getInstance(context).getSubject();
        // 数据源存储器
        dataStore = (MusicHistoryLoadCache) MusicCacheManager.getInstance(context).getLoader();
        // 历史数据存储器
        playHistoryStore = (MusicHistoryStore) MusicCacheManager.getInstance(context).getStore();

        // 历史路径存储器-添加数据改变监听器
        historyStore.addObserver(dataListener);
    }

    /**
     * item点击事件（播放被点击的音乐）
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // 没有来电
        if (!PhoneUtils.isInCall(context)) {

            // 如果正在播放
            if (MusicPlayer.getInstance(context).isPlaying()) {
                // 停止播放
                MusicPlayer.getInstance(context).pause();
            }

            // 获取指定的历史播放记录
            MediaPlayHistory history = adapter.getHistory(position);
            // If either the history entry or its media info is null, the tap ends here without
            // playing or tracking anything.
            if (history != null) {
                // 音乐信息
                MusicInfo musicInfo = (MusicInfo) history.getMediaInfo();
                if (musicInfo != null) {
                    // 音乐播放列表
                    List<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();
                    // PlayerMode.ListSequence and start index 0 apply to this one-element list,
                    // and the tapped track is also passed as the current item.
                    musicInfoList.add(musicInfo);

                    // 音乐播放列表信息实体对象
                    MusicPlayingList list = new MusicPlayingList(musicInfoList, PlayerMode.ListSequence, musicInfo, 0);

                    // 播放音乐
                    musicPlayer.playList(list);

                    // 数据分析
                    Analytics.getInstance().track("click_mine_history_music_list_item");
                }
            }
        }
    }

    /**
     * 当播放历史被移除
     */
    @Override
    protected void onHistoryRemoved() {

        // 数据分析
        Analytics.getInstance().track("click_mine_history_music_list_item_remove");
    }

}
