/*
 * Adds the fragment's selectedMusic to the playlist picked in the chooser dialog and reports the
 * outcome with a toast.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.model.MusicPlaylist;
import com.lanreza.vmplayer.ui.module.main.playlist.PlaylistChooserDialog;
import com.prinetor.R;

class PlaylistSelectListener implements PlaylistChooserDialog.PlaylistChooserCallback {
  final LocalMusicDetailFragment fragment;

  PlaylistSelectListener(LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPlaylistChosen(MusicPlaylist playlist) {
    // Choosing no playlist adds nothing and shows no toast.
    if (playlist == null) {
      return;
    }
    // A result outside 1 to 3 shows no toast, and selectedMusic is not cleared by this listener.
    int result = fragment.playlistManager.addMusic(playlist, fragment.selectedMusic);
    // 1 added, 2 failed, 3 already in the playlist
    switch (result) {
      case 1:
        fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_success_tips);
        break;

      case 2:
        fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_fail_tips);
        break;

      case 3:
        fragment.showToast(R.string.fragment_local_music_menu_add_to_playlist_exist_tips);
        break;
    }
  }
}
