/*
 * Supplies the rows of the playlist detail list from the playlist whose id it was given. reload
 * fetches that playlist from the repository's set store each time and copies its songs. getView
 * colours the row the ListView has checked, which PlaylistDetailFragment sets to the playing song.
 * Option button clicks go out through SongOptionClickListener to the OnSongOptionListener with the
 * row position.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongAdapter extends BaseAdapter {

    static class ViewHolder {
        public long id;

        public TextView playMark;
        public ImageView albumImg;
        public TextView nameText;
        public TextView artistText;
        public ImageButton optionButton;

    }

    /**
     * Implemented by PlaylistDetailFragment, which opens the song menu for pos.
     */
    public interface OnSongOptionListener {
        public void onOptionClick(int pos);
    }

    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private long playlistId;
    /**
     * Package-private so SongOptionClickListener can reach it. It may be null, which that listener
     * checks.
     */
    OnSongOptionListener listener;
    private List items;
    private MusicPlaylist playlist;

    public PlaylistSongAdapter(Context context, ListView listView, long playlistId, OnSongOptionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.playlistId = playlistId;
        this.listener = listener;
        items = new ArrayList<MusicInfo>();
        reload();
    }

    /**
     * Looks the playlist up again by id on every call rather than keeping the earlier object. A
     * missing playlist or song list leaves the rows empty.
     */
    public void reload() {
        playlist = null;
        items.clear();
        playlist = ((PlaylistSetStore) PlaylistRepository.getInstance(context).getStore()).getPlaylistById(playlistId);
        if (playlist != null && playlist.getPlaylist() != null) {
            items.addAll(playlist.getPlaylist());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; PlaylistDetailFragment reads its size and paths from it.
     */
    public List getItems() {
        return items;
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
            convertView = inflater.inflate(R.layout.fragment_local_music_song_list_item,
                    parent, false);
            holder.playMark = (TextView) convertView.findViewById(R.id.tv_play_mark);
            holder.albumImg = (ImageView) convertView.findViewById(R.id.iv_album_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistText = (TextView) convertView.findViewById(R.id.tv_singer_name);
            holder.optionButton = (ImageButton) convertView.findViewById(R.id.ib_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, since a recycled row view can show a different
        // position each time.
        holder.optionButton.setOnClickListener(new SongOptionClickListener(this, position));
        MusicInfo info = (MusicInfo) items.get(position);
        holder.id = info.getId();
        holder.nameText.setText(info.getDisplayName());
        holder.artistText.setText(info.getArtist());
        // Both branches set all three colours because a recycled row may still carry the other
        // state's colours.
        if (listView.isItemChecked(position)) {
            holder.playMark.setBackgroundColor(Color.parseColor("#39B0F3"));
            holder.nameText.setTextColor(Color.parseColor("#39b0f3"));
            holder.artistText.setTextColor(Color.parseColor("#39b0f3"));
        } else {
            holder.playMark.setBackgroundColor(Color.parseColor("#00000000"));
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.artistText.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }
}
