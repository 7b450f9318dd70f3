/*
 * Base list adapter for play-history records. Subclasses supply the record set through
 * loadHistory. refresh copies that set's list into items and notifies the view. The constructor
 * calls refresh, so loadHistory runs before any subclass constructor body has set the subclass's
 * own fields.
 */
package com.lanreza.vmplayer.ui.module.main.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lanreza.vmplayer.api.data.model.MediaPlayHistory;
import com.lanreza.vmplayer.api.data.model.MediaPlayHistorySet;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放列表适配器
 */
public abstract class HistoryListAdapter extends BaseAdapter
{
    protected Context context;
    protected LayoutInflater inflater;

    protected MediaPlayHistorySet historySet;
    protected List items;

    public RemoveListener listener;

    /**
     * 最近播放列表适配器构造体
     */
    public HistoryListAdapter(Context context, RemoveListener listener)
    {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.listener = listener;

        this.items = new ArrayList();

        refresh();
    }

    public void refresh()
    {
        historySet = null;
        items.clear();

        historySet = loadHistory();
        // A null set or a null list leaves items empty, and getCount then returns 0.
        if(historySet != null && historySet.getMediaPlayHistoryList() != null)
        {
            items.addAll(historySet.getMediaPlayHistoryList());
        }

        notifyDataSetChanged();
    }

    protected abstract MediaPlayHistorySet loadHistory();

    /**
     * 返回指定位置的历史记录
     */
    public MediaPlayHistory getHistory(int position)
    {
        // Out-of-range positions, including -1, return null instead of throwing.
        return (items != null && position >= 0 && position < items.size()) ? (MediaPlayHistory)items.get(position) : null;
    }

    @Override
    public int getCount()
    {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the record; getHistory is the typed lookup.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public interface RemoveListener
    {
        void onRemove(int position);
    }
}
