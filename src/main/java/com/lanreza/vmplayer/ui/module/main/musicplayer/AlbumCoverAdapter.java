/*
 * Supplies the album-cover pages for the player's pager from the current playing list. reload
 * copies the playing-list store's list into a local list, and getCount and instantiateItem read
 * only that copy, so the page set changes only when reload runs. Each page inflates a layout and
 * shows the track's cached thumbnail or a default disc image, and the page view itself is the
 * pager's key object.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListStore;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumCoverAdapter extends PagerAdapter {
    private Context context;

    private List musicInfos;

    private PlayingList playingList;

    public AlbumCoverAdapter(Context context) {
        this.context = context;
        this.musicInfos = new ArrayList();

        this.reload();
    }

    /**
     * Runs from the constructor and from the fragment's refresh; clearing first means a null
     * playing list or null play list leaves zero pages rather than stale ones.
     */
    public void reload() {
        playingList = null;
        musicInfos.clear();

        playingList = ((MusicPlayingListStore) MusicPlayingListRepository
                .getInstance(context).getStore()).getPlayingList();

        if (playingList != null && playingList.getPlayList() != null) {
            musicInfos.addAll(playingList.getPlayList());
        }

        // With getItemPosition returning POSITION_NONE, every existing page is dropped and
        // rebuilt.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicInfos == null ? 0 : musicInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt when the data set changes
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context,
                R.layout.fragment_music_player_item, null);
        final ImageView image = (ImageView) view
                .findViewById(R.id.iv_album_cover);

        MusicInfo musicInfo = (MusicInfo) musicInfos.get(position);
        // Read synchronously from the thumbnail cache; a null result falls back to the default
        // disc drawable.
        Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(
                musicInfo);

        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.music_player_detail_disc_default_big);
        }

        view.setTag(position);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the whole check.
        return view == object;
    }
}
