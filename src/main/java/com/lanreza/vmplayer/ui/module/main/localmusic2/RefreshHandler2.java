package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.os.Handler;
import android.os.Message;

/**
 * Built without a Looper, so messages run on the thread that created the fragment.
 */
class RefreshHandler2 extends Handler {
  final LocalMusicDetailFragment fragment;

  RefreshHandler2(LocalMusicDetailFragment fragment) {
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
