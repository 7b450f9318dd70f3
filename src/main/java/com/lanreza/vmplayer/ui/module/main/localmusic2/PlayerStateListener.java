/*
 * Listens for thumbnail loads and, on each one, posts message 1 to the fragment's refreshHandler,
 * the same message the data observer sends.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerStateListener implements ThumbnailLoader.LoadListener {
  final LocalMusicDetailFragment fragment;

  PlayerStateListener(LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onLoaded() {
    fragment.refreshHandler.obtainMessage(1).sendToTarget();
  }
}
