/*
 * Runs fragment refreshes on the looper of the thread that created it: a message whose what is 1
 * makes the fragment reload its covers and UI, and any other code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.os.Handler;
import android.os.Message;

class FragmentUiHandler extends Handler {

    final MusicPlayerFragment fragment;

    FragmentUiHandler(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                this.fragment.refreshPlaying();
                break;
            default:
                break;
        }
    }
}
