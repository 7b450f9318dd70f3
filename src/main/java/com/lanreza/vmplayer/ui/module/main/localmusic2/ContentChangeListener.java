/*
 * Watches the music data source and, on each change, posts message 1 to the fragment's
 * refreshHandler instead of touching the views itself.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class ContentChangeListener implements DataObserver {
  final LocalMusicDetailFragment fragment;

  ContentChangeListener(LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged() {
    fragment.refreshHandler.obtainMessage(1).sendToTarget();
  }
}
