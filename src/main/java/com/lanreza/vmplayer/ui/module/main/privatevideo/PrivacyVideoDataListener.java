/*
 * Posts message 1 to the private video fragment's handler when the watched video store changes, so
 * the page reloads on the handler's thread.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class PrivacyVideoDataListener implements DataObserver {

    final PrivacyVideoFragment fragment;

    PrivacyVideoDataListener(PrivacyVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.obtainMessage(1).sendToTarget();
    }

}
