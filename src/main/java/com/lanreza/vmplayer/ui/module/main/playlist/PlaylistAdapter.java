/*
 * Lists the user's music playlists from the playlist repository's store. reload copies the store's
 * playlist list into a local list and tells the view to redraw. getView binds each playlist's
 * name, song count and cover, and attaches an OptionClickListener that holds the row position.
 * Option taps go to the OnPlaylistOptionListener passed to the constructor; PlaylistBaseFragment
 * passes itself.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.api.data.model.MusicPlaylistSet;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表适配器
 */
public class PlaylistAdapter extends BaseAdapter {

    // 上下文
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible so OptionClickListener can read it. If it is null, option taps do nothing.
     */
    OnPlaylistOptionListener listener;

    // 列表数据
    private MusicPlaylistSet playlistSet;
    /**
     * A raw list of MusicPlaylist objects; getView casts each element back.
     */
    private List playlists;

    // 列表后缀
    private String countSuffix;

    /**
     * 构造器
     *
     * @param context  上下文
     * @param listener 播放列表选项监听器
     */
    public PlaylistAdapter(Context context, OnPlaylistOptionListener listener) {
        // 上下文
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        // 监听器
        this.listener = listener;

        // 后缀
        countSuffix = " " + this.context.getResources().getString(R.string.fragment_play_list_item_songs_text);

        // 加载
        playlists = new ArrayList();
        // The constructor already loads the data, so the store is read as soon as the adapter is
        // created.
        reload();
    }

    public void reload() {
        // 清空数据缓存
        playlistSet = null;
        // Clearing first means a null set or null list leaves the adapter empty instead of showing
        // stale playlists.
        playlists.clear();

        // 通过仓库获得播放列表集合
        playlistSet = ((PlaylistSetStore) PlaylistRepository.getInstance(context).getStore()).getPlaylistSet();

        // 播放列表集合
        if (playlistSet != null && playlistSet.getMusicPlaylistList() != null) {
            // The playlists are copied into this adapter's own list, so later store changes appear
            // only after another reload.
            playlists.addAll(playlistSet.getMusicPlaylistList());
        }

        // 刷新列表
        notifyDataSetChanged();
    }

    /**
     * 获取播放列表数量
     *
     * @return
     */
    @Override
    public int getCount() {
        return playlists == null ? 0 : playlists.size();
    }

    /**
     * 获取指定位置的项（返回位置本身）
     *
     * @param position 位置
     * @return
     */
    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a playlist. Code that needs the playlist looks it up by
        // position, as onItemLongClick does through the store.
        return position;
    }

    /**
     * 获取指定位置的项Id（返回位置本身）
     *
     * @param position 位置
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取视图
     *
     * @param position 位置
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 根据是否被缓存决定获取持有对象的方式
        if (convertView == null) {
            // A new row is inflated only when there is no recycled convertView; otherwise the
            // holder from the tag is reused, and every view below is rebound.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_playlist_item, parent, false);

            // 获得视图
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_playlist_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_playlist_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_playlist_count);
            holder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 按钮点击事件
        holder.optionButton.setOnClickListener(new OptionClickListener(this, position));

        // 播放列表
        MusicPlaylist playlist = (MusicPlaylist) playlists.get(position);

        // 播放Id
        holder.playlistId = playlist.getId();

        // 播放列表封面
        holder.cover.setImageResource(R.drawable.playlist_album_default_big);
        ((PlaylistSetStore) PlaylistRepository.getInstance(context).getStore()).showCover(playlist, holder.cover);

        holder.name.setText(playlist.getName());
        // For example, a playlist count of 5 is shown as 5, then a space, then the songs text from
        // resources.
        holder.count.setText(playlist.getPlaylistCount() + countSuffix);

        return convertView;
    }

    /**
     * 视图Holder
     */
    static class ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;
        public long playlistId;
        public ImageView optionButton;
    }

    /**
     * 播放列表选项监听器
     */
    public interface OnPlaylistOptionListener {

        /**
         * 选项按钮点击
         *
         * @param position 点击目标的位置
         */
        void onItemOptionClick(int position);
    }
}
