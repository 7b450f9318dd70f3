/*
 * Receives the playlist picked in the chooser dialog, adds the fragment's selected song to it
 * through the fragment's playlist store, and reports the outcome as a toast.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserDialog;
import com.prinetor.R;

class AddToPlaylistCallback implements PlaylistChooserDialog.PlaylistChooserCallback {
    final LocalMusicSongFragment fragment;

    AddToPlaylistCallback(LocalMusicSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaylistChosen(MusicPlaylist selected) {
        // A null choice does nothing, so no toast appears.
        if (selected != null) {
            int result = fragment.playlistManager.addMusic(selected, fragment.selectedMusic);
            // Result 1 shows the success tip, 2 the failure tip and 3 the already-in-playlist tip;
            // any other value shows nothing.
            switch (result) {
                case 1 :
                    fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_success_tips);
                    break;
                case 2 :
                    fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_fail_tips);
                    break;
                case 3 :
                    fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_exist_tips);
                    break;
            }
        }
    }
}
