/*
 * Backs the list of local songs offered for import into a playlist. reload copies the scan cache's
 * song list. getView binds each row's name, artist and check icon, taking the checked state
 * straight from the ListView, so the selection lives in the ListView and not in the adapter.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.LocalMusicScanCache;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistImportAdapter extends BaseAdapter {

    /**
     * Row views are cached on the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public long id;
        public TextView playMark;
        public ImageView albumImg;
        public TextView nameText;
        public TextView artistText;
        public ImageView checkIcon;
    }

    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * The adapter's own copy of the cached songs; it is a raw List but holds only MusicInfo.
     */
    private List items;

    public PlaylistImportAdapter(Context context, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        items = new ArrayList<MusicInfo>();
        // Filled at construction, so the list has data before its first layout.
        reload();
    }

    /**
     * Clearing first makes repeated reloads replace the data instead of appending to it. A null
     * cache list leaves the adapter empty.
     */
    public void reload() {
        items.clear();
        LocalMusicScanCache cache = (LocalMusicScanCache) MusicDataManager.getInstance(context).getStore();
        List<MusicInfo> cachedItems = cache.getItems();
        if (cachedItems != null) {
            items.addAll(cachedItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws for a position outside 0 to getCount()-1, as List.get does.
     */
    public MusicInfo getMusic(int position) {
        return (MusicInfo) items.get(position);
    }

    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflate the layout
            convertView = inflater.inflate(R.layout.fragment_playlist_import_music_list_item,
                    parent, false);
            holder.playMark = (TextView) convertView.findViewById(R.id.tv_play_mark);
            holder.albumImg = (ImageView) convertView.findViewById(R.id.iv_album_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistText = (TextView) convertView.findViewById(R.id.tv_singer_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's id is set on every bind because a recycled holder may still carry another
        // song's id.
        MusicInfo info = (MusicInfo) items.get(position);
        holder.id = info.getId();
        holder.nameText.setText(info.getDisplayName());
        holder.artistText.setText(info.getArtist());
        updateCheckIcon(position, holder.checkIcon);
        return convertView;
    }

    /**
     * Picks the checked or unchecked tick from the ListView's state. After the checked state
     * changes, the list must be redrawn, for example with notifyDataSetChanged, for the icons to
     * follow.
     */
    public void updateCheckIcon(int position, ImageView icon) {
        if (listView.isItemChecked(position)) {
            icon.setImageResource(R.drawable.radio_tick_blue_checked);
        } else {
            icon.setImageResource(R.drawable.radio_tick_blue_unchecked);
        }
    }
}
