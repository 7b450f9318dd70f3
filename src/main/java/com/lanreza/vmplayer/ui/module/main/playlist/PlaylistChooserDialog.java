/*
 * Shows the playlist set in a list so the user can pick one target playlist. Item clicks and
 * option clicks both go through selectPlaylist. It looks up the playlist at that position in the
 * repository's set store, hands it to the registered callback if there is one, and then pops two
 * entries off the navigator. The back key pops the same two entries and is consumed.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistSetStore;
import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.ui.common.fragment.KeyEventHandler;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * @brief Implementation of playlist chooser dialog.
 */
public class PlaylistChooserDialog extends PlaylistBaseFragment implements KeyEventHandler {
    public interface PlaylistChooserCallback {
        void onPlaylistChosen(MusicPlaylist item);
    }

    private PlaylistChooserCallback callback;

    public void setCallback(PlaylistChooserCallback callback) {
        this.callback = callback;
    }

    public PlaylistChooserDialog() {
        tag = "PlaylistChooser";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_chooser, container, false);
        initViews();
        onRemoveStat();
        return rootView;
    }

    /**
     * Returns true so the activity does not also handle the back key.
     */
    public boolean handleBackKey() {
        navigator.pop();
        navigator.pop();
        return true;
    }

    /**
     * The menu key is left to the activity.
     */
    public boolean handleMenuKey() {
        return false;
    }

    public void onItemOptionClick(int pos) {
        selectPlaylist(pos);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPlaylist(position);
        Analytics.getInstance().track("click_mine_playlist_chooser_list_item");
    }

    /**
     * Without a callback nothing is reported, but the two navigator pops still happen.
     */
    private void selectPlaylist(int position) {
        if (callback != null) {
            MusicPlaylist item = ((PlaylistSetStore) PlaylistRepository.getInstance(context).getStore())
                    .getPlaylist(position);
            callback.onPlaylistChosen(item);
        }
        navigator.pop();
        navigator.pop();
    }
}
