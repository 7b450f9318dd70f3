/*
 * Moves refresh requests onto the handler's thread so that LocalMusicFragment.refreshView runs
 * there; any value of what other than 1 does nothing.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.os.Handler;
import android.os.Message;

  /**
   * Bound to the looper of the thread that constructs the fragment. Message 1 triggers
   * refreshView.
   */
  class LocalMusicRefreshHandler extends Handler {

  /**
   * A strong reference, so a queued message keeps the fragment reachable until it is handled.
   */
  final LocalMusicFragment fragment;

   LocalMusicRefreshHandler(LocalMusicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      // Data changed: refresh tab counts and loading state
      case 1:
        fragment.refreshView();
        break;
    }
  }
}
