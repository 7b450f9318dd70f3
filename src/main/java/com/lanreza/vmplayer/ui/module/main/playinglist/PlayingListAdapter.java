/*
 * List adapter for the music playing queue. refresh reads the queue from the music playing-list
 * store into items. getView binds each entry's name and artist, highlights the row checked in the
 * ListView, and wires the row's remove button. A tap on remove goes through RemoveClickListener to
 * the RemoveListener given at construction, which receives the row position. The highlight comes
 * from the ListView's choice state, not from the adapter's own data.
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListStore;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在播放播放列表适配器
 */
public class PlayingListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    private PlayingList playingList;
    private List items;

    private ListView listView;
    RemoveListener listener;

    /**
     * 正在播放播放列表适配器构造体
     */
    public PlayingListAdapter(Context context, ListView listView, RemoveListener listener)
    {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.listView = listView;
        this.listener = listener;

        this.items = new ArrayList();

        refresh();
    }

    /**
     * 刷新列表
     */
    public void refresh()
    {
        playingList = null;
        items.clear();

        // The store is fetched again on every refresh, and its playing list fully replaces the
        // previous contents.
        MusicPlayingListStore store = (MusicPlayingListStore)MusicPlayingListRepository.getInstance(context).getStore();
        playingList = store.getPlayingList();

        // A null playing list, or one with no play list, leaves items empty, and getCount then
        // returns 0.
        if(playingList != null && playingList.getPlayList() != null)
        {
            items.addAll(playingList.getPlayList());
        }

        notifyDataSetChanged();
    }

    // 返回条目数
    @Override
    public int getCount()
    {
        return (items == null) ? 0 : items.size();
    }

    // 返回条目对象
    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the MusicInfo; getView reads entries from items directly.
        return position;
    }

    // 返回条目ID
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // 返回条目视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // 初始化视图保持器
        if(convertView == null)
        {
            holder = new ViewHolder();

            // 初始化视图
            convertView = inflater.inflate(R.layout.fragment_music_playing_list_item, parent, false);
            holder.playMarkView = (TextView) convertView.findViewById(R.id.tv_play_mark);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.removeButton = (ImageView)convertView.findViewById(R.id.iv_remove_music);

            // The holder is stored as the view's tag, so a recycled convertView can skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置移除按钮监听器
        holder.removeButton.setOnClickListener(new RemoveClickListener(this, position));

        // 绑定条目数据
        MusicInfo info = (MusicInfo)items.get(position);
        // A new remove listener is attached on every bind because a recycled row may now show a
        // different position. The cast assumes items holds only MusicInfo.
        holder.musicId = info.getId();
        // The row text joins the display name and the artist with " - ", for example "Song -
        // Singer".
        holder.nameView.setText(info.getDisplayName() + " - " + info.getArtist());
        // A checked row gets the accent color on its mark and name; any other row gets a fully
        // transparent mark and grey text. Both branches set every property, so a recycled row
        // never keeps a stale highlight.
        if(listView.isItemChecked(position)){
            holder.playMarkView.setBackgroundColor(Color.parseColor("#39B0F3"));
            holder.nameView.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            holder.playMarkView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.nameView.setTextColor(Color.parseColor("#83939d"));
        }

        return convertView;
    }


    /**
     * 视图保持器
     */
    static class ViewHolder
    {
        public TextView playMarkView;
        public TextView nameView;
        public ImageView removeButton;

        /**
         * Written on every bind with the id of the entry the row shows.
         */
        public long musicId;
    }

    public interface RemoveListener
    {
        void onRemove(int position);
    }
}
