package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListStore;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the mini player, one for each music of the playing list.
 */
public class MiniPlayerPagerAdapter extends PagerAdapter
{
    /**
     * Replaced on every reload; items holds its own copy of the play list, so pages read from
     * items and never from the store directly.
     */
    private PlayingList playingList;
    private List items;
    private Context context;

    ItemClickListener listener;

    public MiniPlayerPagerAdapter(Context context, ItemClickListener listener)
    {
        this.context = context;
        this.listener = listener;

        items = new ArrayList();
        // Filled here so the page count is right before the pager first asks for it.
        reload();
    }

    /**
     * Rebuilds items from the store's current playing list. A null list or null play list leaves
     * zero pages, and notifyDataSetChanged() is still called in that case.
     */
    public void reload()
    {
        playingList = null;
        items.clear();
        MusicPlayingListStore store = (MusicPlayingListStore)MusicPlayingListRepository.getInstance(context).getStore();
        playingList = store.getPlayingList();

        if (playingList != null && playingList.getPlayList() != null)
        {
            items.addAll(playingList.getPlayList());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // items is set in the constructor and never reassigned, so this is in practice the list
        // size.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        //always recreate the pages on data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Each page is a new view inflated with no parent; it is attached to the container below
        // and removed in destroyItem.
        View view = View.inflate(context, R.layout.fragment_music_mini_player_list_item, null);
        ImageView album = (ImageView)view.findViewById(R.id.iv_album_cover);
        TextView name = (TextView)view.findViewById(R.id.tv_music_name);
        TextView singer = (TextView)view.findViewById(R.id.tv_singer_name);

        // position must be within items, and every entry is assumed to be a MusicInfo.
        MusicInfo info = (MusicInfo)items.get(position);
        //load thumbnail.
        Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(info);
        // A null bitmap from the cache falls back to the default disc image.
        if (bitmap != null)
        {
            album.setImageBitmap(bitmap);
        }
        else
        {
            album.setImageResource(R.drawable.music_player_detail_disc_default_small);
        }
        name.setText(info.getDisplayName());
        singer.setText(info.getArtist());

        //click listener.
        view.setTag(position);
        container.addView(view);

        // The listener keeps the position as it was when this page was built.
        view.setOnClickListener(new PageClickListener(this, position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The page object returned by instantiateItem is the view itself, so identity matches a
        // page to its view.
        return view == object;
    }

    public interface ItemClickListener
    {
        void onItemClick(int position);
    }
}
