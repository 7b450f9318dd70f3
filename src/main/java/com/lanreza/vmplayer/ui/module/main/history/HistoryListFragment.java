/*
 * Base fragment for a play-history list. The adapter holds the records, and refreshList reloads
 * them and swaps between the list and the empty view. A refresh runs on resume, after a removal,
 * and whenever message 1 reaches the handler, which the data listener posts on each change
 * notification. Subclasses must set adapter, emptyView, listView and the stores before these paths
 * run, and must implement onHistoryRemoved.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.cache.history.AsyncCacheTask;
import com.lanreza.vmplayer.api.data.cache.history.PathHistoryCache;
import com.lanreza.vmplayer.api.data.cache.history.PlayHistoryCache;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;

/**
 * 最近播放列表Fragment
 */
public abstract class HistoryListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, HistoryListAdapter.RemoveListener
{
    protected LinearLayout emptyView;
    protected ListView listView;

    protected HistoryListAdapter adapter;

    protected PathHistoryCache historyStore;
    protected PlayHistoryCache playHistoryStore;

    protected AsyncCacheTask dataStore;
    protected DataObserver dataListener = new HistoryDataListener(this);

    /**
     * Created with the fragment, so the handler binds to the Looper of the thread that constructs
     * the fragment.
     */
    protected Handler handler = new HistoryHandler(this);

    /**
     * 最近播放列表Fragment构造体
     */
    public HistoryListFragment()
    {
        super();

        lazyLoad = true;
    }

    protected void initViews()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        refreshList();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // historyStore must be set by the time the view is destroyed.
        historyStore.removeObserver(dataListener);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        }
    }

    @Override
    public void onRemove(int position)
    {
        MediaPlayHistory history = adapter.getHistory(position);
        // Removes the record from the play-history store, then reloads the list so its rows match
        // the store before the subclass hook runs.
        playHistoryStore.removeHistory(history);

        refreshList();

        onHistoryRemoved();
    }

    protected abstract void onHistoryRemoved();

    void refreshList()
    {
        adapter.refresh();

        // An empty list shows emptyView and hides listView, and a non-empty list does the reverse;
        // the two views are always toggled together.
        if(adapter.getCount() > 0)
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
