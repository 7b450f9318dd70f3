/*
 * Feeds the playlist grid: one tile per playlist in the store's playlist set, followed by a fixed
 * create-playlist tile. reload copies the set's list into a local list and notifies the grid.
 * getView draws the playlist positions with a name and cover, and draws the last position as the
 * add icon.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.base.DataStore;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.model.MusicPlaylistSet;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/** 歌单适配器*/
public class PlaylistAdapter extends BaseAdapter {

	private Context context;
	private MusicPlaylistSet playlistSet;
	private List playlists;
	
	public PlaylistAdapter(Context context) {
		this.context = context;
		// The list must exist before reload, which clears it first.
		this.playlists = new ArrayList();
		reload();
	}
	
	public void reload() {
		playlistSet = null;
		playlists.clear();
		
		// The store is read again on every reload, so the grid shows the set as it is when
		// refreshData runs.
		DataStore playlistData = PlaylistRepository.getInstance(context).getStore();
		playlistSet = ((PlaylistSetStore) playlistData).getPlaylistSet();
		// A null set or a null playlist list leaves the list empty, so the grid shows only the
		// create tile.
		if (playlistSet != null && playlistSet.getMusicPlaylistList() != null) {
			playlists.addAll(playlistSet.getMusicPlaylistList());
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra for the create tile: no playlists gives 1, and three playlists give 4.
		return playlists == null ? 1 : playlists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistHolder holder;
		if (convertView == null) {
			holder = new PlaylistHolder();
			convertView = View.inflate(context, R.layout.fragment_mine_model_playlist_item, null);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_playlist);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_playlist_name);
			convertView.setTag(holder);
		} else {
			holder = (PlaylistHolder) convertView.getTag();
		}
		// Every position below the last is a real playlist, and its index is the same one the
		// fragment passes to getPlaylist.
		if (position < getCount() - 1) {
			MusicPlaylist playlist = (MusicPlaylist) playlists.get(position);
			holder.playlistId = playlist.getId();
			// The cover is reset to the default before showCover, so a recycled cell starts from a
			// known image.
			holder.coverView.setImageResource(R.drawable.playlist_album_default_big);
			((PlaylistSetStore) PlaylistRepository.getInstance(context)
					.getStore()).showCover(playlist, holder.coverView);
			holder.nameView.setText(playlist.getName());
		} else {
			// 最后一项显示新建歌单的图片
			holder.playlistId = -1L;
			// The holder id is set to -1 for this tile, and the name is cleared so a recycled
			// playlist cell loses its text.
			holder.coverView.setImageResource(R.drawable.mine_module_add_playlist);
			holder.nameView.setText("");
		}
		return convertView;
	}
	
	static class PlaylistHolder {
		public long playlistId;
		public ImageView coverView;
		public TextView nameView;
	}
}
