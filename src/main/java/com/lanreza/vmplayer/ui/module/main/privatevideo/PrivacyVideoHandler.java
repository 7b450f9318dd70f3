/*
 * Turns message 1, posted by the data and thumbnail listeners, into a full reload of the private
 * video page on the handler's looper; any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Handler;
import android.os.Message;

class PrivacyVideoHandler extends Handler {

    final PrivacyVideoFragment fragment;

    PrivacyVideoHandler(PrivacyVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.reload();
                break;
            default:
                break;
        }
    }
}
