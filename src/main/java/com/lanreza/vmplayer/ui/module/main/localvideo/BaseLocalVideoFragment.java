/*
 * Base screen for a tab of local videos shown as grouped rows. A subclass supplies the grouping
 * adapter, and this class connects it to an indexed list, the scan button, and the loading and
 * empty-tips views. While the view exists, the shared VideoPathCache is observed; each change is
 * posted through RefreshHandler, which reloads the adapter and decides whether the list, the
 * loading text or the empty tips is visible. Tapping a row copies that group's videos into a
 * LocalVideoDetailFragment and adds it over the parent fragment's root. setSort changes the order
 * from outside and reloads at once.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.data.video.VideoPlayerCache;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.sort.AlternateMediaDataSorter;
import com.lanreza.vmplayer.api.data.sort.MediaDataSorter;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.common.layout.IndexListView;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both come from HistoryRepository: videoModel is the observed subject whose scan gets
     * started, and loadStatus is only asked isRunning right after a scan request.
     */
    private VideoPathCache videoModel;
    private VideoPlayerCache loadStatus;

    private LinearLayout emptyTipsView;
    private TextView emptyLoadingView;

    protected IndexListView listView;
    private BaseVideoListAdapter adapter;
    protected AlternateMediaDataSorter sorter;

    /**
     * The observer posts message 1, and refreshHandler turns that into refreshList(); both hold a
     * reference to this fragment.
     */
    private DataObserver dataObserver = new VideoDataObserver(this);

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment, not on the thread that notifies the observer.
     */
    Handler refreshHandler = new RefreshHandler(this);

    public BaseLocalVideoFragment() {
        this.childFragment = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_local_video_base, container, false);
        initViews();
        initExtras();
        return this.rootView;
    }

    protected void initData() {
    }

    protected void initViews() {
        // Created before createAdapter() is called, so the field is already set when a subclass
        // builds its adapter.
        sorter = new AlternateMediaDataSorter();
        setClickListener(R.id.tv_scan_video, this);
        emptyLoadingView = (TextView) findView(R.id.tv_loading);
        emptyTipsView = (LinearLayout) findView(R.id.ll_empty_tips);
        listView = (IndexListView) findView(R.id.lv_local_video);

        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setIndexPadding(0);
        listView.setOnItemClickListener(this);
        // Registration here pairs with the removal in onDestroyView, tying the observer to this
        // view's lifetime.
        videoModel = (VideoPathCache) HistoryRepository.getInstance(context).getSubject();
        loadStatus = (VideoPlayerCache) HistoryRepository.getInstance(context).getLoader();
        videoModel.addObserver(dataObserver);
    }

    protected void initExtras() {
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume, regardless of any observer notifications.
        refreshList();
    }

    public void onDestroyView() {
        super.onDestroyView();
        videoModel.removeObserver(dataObserver);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan_video:
                // The shared scan is started before the subclass hook runs.
                onScanClicked();
                onScanRequested();
                break;
        }
    }

    public int getAdapterCount() {
        // Returns 0 until initViews has created the adapter.
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setSort(MediaDataSorter.SortType sortType, boolean ascending) {
        // A null sort type is ignored and the current order stays; otherwise the list is rebuilt
        // at once with the new settings.
        if (sortType != null) {
            sorter.setSortType(sortType);
            sorter.setAscending(ascending);
            refreshList();
        }
    }

    /**
     * The loading view is shown only if loadStatus reports scanning right after the scan starts.
     */
    private void onScanClicked() {
        videoModel.ensureCacheLoading();
        if (loadStatus.isRunning()) {
            updateEmptyState(true);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are groups: the position indexes the adapter's group keys, and a null group means
        // the tap does nothing.
        List<VideoInfo> videos = adapter.getGroup(position);
        if (videos != null) {
            // The detail screen gets its own ArrayList holding the same VideoInfo references, not
            // the adapter's group list.
            List<VideoInfo> videosCopy = new ArrayList();
            videosCopy.addAll(videos);
            String folderName = adapter.getGroupName(position);

            LocalVideoDetailFragment fragment = new LocalVideoDetailFragment();
            BaseVideoListAdapter.VideoListWrapper wrapper = new BaseVideoListAdapter.VideoListWrapper();
            wrapper.setVideos(videosCopy);

            // The group name goes under "VideoListName" and the Serializable wrapper under
            // "VideoList"; LocalVideoDetailFragment.initData reads both keys.
            Bundle bundle = fragment.createArguments();
            bundle.putString("VideoListName", folderName);
            bundle.putSerializable("VideoList", wrapper);
            fragment.setArguments(bundle);

            ((BaseFragment) getParentFragment()).navigator.addFragment(R.id.rl_root,
                    fragment, fragment.getFragmentTag(), true, R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                    R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);

            // Runs after the detail screen has been added through the parent fragment's navigator,
            // which requires the parent to be a BaseFragment.
            onVideoSelected();
        }
    }

    protected abstract BaseVideoListAdapter createAdapter();

    protected abstract void onScanRequested();

    protected abstract void onVideoSelected();

    /**
     * Picks one visible view from the adapter's row count. With scanning=true, 0 rows shows the
     * loading text and 3 rows shows the list. With scanning=false, 0 rows shows the empty tips.
     * The view the other mode would use is always hidden.
     */
    private void updateEmptyState(boolean scanning) {
        if (scanning) {
            if (adapter.getCount() > 0) {
                emptyLoadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyLoadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            emptyTipsView.setVisibility(View.GONE);
        } else {
            if (adapter.getCount() > 0) {
                emptyTipsView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyTipsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            emptyLoadingView.setVisibility(View.GONE);
        }
    }

    final void refreshList() {
        // Always ends in non-scanning mode, so after the next reload any loading text from
        // onScanClicked is replaced by the list or the empty tips.
        adapter.reload();
        updateEmptyState(false);
    }
}
