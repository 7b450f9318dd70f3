/*
 * Lets code that can post to this handler ask the local music detail fragment to reload its list
 * by sending what = 1; every other code is dropped.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.os.Handler;
import android.os.Message;

/**
 * Built without a Looper, so messages run on the thread that created the fragment.
 */
class DetailRefreshHandler extends Handler {
  /**
   * A strong reference, so a queued message keeps the fragment reachable until it runs.
   */
  final LocalMusicDetailFragment fragment;

  DetailRefreshHandler(LocalMusicDetailFragment fragment) {
    this.fragment = fragment;
  }

  // message 1 reloads the list
  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 1:
        fragment.refreshList();
        break;
    }
  }
}
