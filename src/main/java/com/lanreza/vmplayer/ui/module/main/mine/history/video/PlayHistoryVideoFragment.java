package com.lanreza.vmplayer.ui.module.main.mine.history.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryLoadCache;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryPathCache;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryStore;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.module.main.history.HistoryListFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

/**
 * 播放历史-视频界面
 */
public class PlayHistoryVideoFragment extends HistoryListFragment {

    /**
     * 构造器
     */
    public PlayHistoryVideoFragment() {
        tag = "PlayHistoryVideo";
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
        rootView = inflater.inflate(R.layout.fragment_play_history_video, container, false);

        // Runs after rootView is assigned. initListAndStores does the setup here: it finds the views,
        // builds the adapter, assigns the three stores and registers dataListener.
        initListAndStores();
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

        // 获得视图
        emptyView = (LinearLayout) findView(R.id.ll_empty_tips);
        listView = (ListView) findView(R.id.lv_play_history);

        // 设置适配器
        adapter = new PlayHistoryVideoAdapter(context, this);
        // Each initListAndStores call creates a new adapter and adds dataListener to the path cache
        // again.
        listView.setAdapter(adapter);

        // 设置Item点击监听器
        listView.setOnItemClickListener(this);

        // 历史路径存储器
        historyStore = (VideoHistoryPathCache) VideoCacheManager.getInstance(context).getSubject();
        // 数据源存储器
        dataStore = (VideoHistoryLoadCache) VideoCacheManager.getInstance(context).getLoader();
        // 历史数据存储器
        playHistoryStore = (VideoHistoryStore) VideoCacheManager.getInstance(context).getStore();

        // 历史路径存储器-添加数据改变监听器
        historyStore.addObserver(dataListener);
    }

    /**
     * item点击事件（播放被点击的视频）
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

            // 根据位置获得指定的播放历史记录
            MediaPlayHistory history = adapter.getHistory(position);
            // Any playing music was stopped above, so the video does not start alongside it. The
            // entry's media info is cast to VideoInfo and opened as an SD-card video, and a null
            // history plays nothing.
            if (history != null) {
                // 播放视频
                PlayerHelper.getInstance().playVideo(context, (VideoInfo) history.getMediaInfo(), PlayerHelper.PlayingType.PlayingType_Sdcard);

                // 数据分析
                Analytics.getInstance().track("click_mine_history_video_list_item");
            }
        }
    }

    /**
     * 当播放历史被移除
     */
    @Override
    protected void onHistoryRemoved() {

        // 数据分析
        Analytics.getInstance().track("click_mine_history_video_list_item_remove");
    }

}
