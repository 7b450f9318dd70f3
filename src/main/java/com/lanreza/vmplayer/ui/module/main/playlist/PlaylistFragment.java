/*
 * Lists the user's playlists and opens a PlaylistDetailFragment for the tapped one, passing its id
 * as PlaylistId. The AutoPopAdd argument is read in initData and makes onCreateView show the add
 * dialog right after the views are built, so initData has to run before onCreateView for it to
 * take effect.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * @brief Implementation of playlist fragment.
 */
public class PlaylistFragment extends PlaylistBaseFragment {
    private PlaylistDetailFragment detailFragment;
    private boolean autoPopAdd = false;

    public PlaylistFragment() {
        tag = "Playlist";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        initViews();
        onRemoveStat();
        if (autoPopAdd) {
            showAddDialog();
        }
        return rootView;
    }

    protected void initData() {
        // The base class data setup runs before this class reads its own argument.
        super.initData();
        // get argument
        if (getArguments() == null) {
            autoPopAdd = false;
        } else {
            autoPopAdd = getArguments().getBoolean("AutoPopAdd");
        }
    }

    public void onItemOptionClick(int pos) {
        openPlaylist(pos);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPlaylist(position);
        Analytics.getInstance().track("click_mine_playlist_list_item");
    }

    /**
     * Positions with no playlist in the store are ignored. Otherwise the detail fragment is added
     * over fl_container.
     */
    private void openPlaylist(int position) {
        MusicPlaylist item = store.getPlaylist(position);
        if (item == null) {
            return;
        }
        detailFragment = new PlaylistDetailFragment();
        Bundle bundle = detailFragment.createArguments();
        bundle.putLong("PlaylistId", item.getId());
        detailFragment.setArguments(bundle);
        navigator.addFragment(R.id.fl_container, detailFragment, detailFragment.getFragmentTag(), true);
    }
}
