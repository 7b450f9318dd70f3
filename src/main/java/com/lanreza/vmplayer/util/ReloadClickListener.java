/*
 * Reloads the share activity's web view when the view is clicked.
 */
package com.lanreza.vmplayer.util;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ShareWebviewActivity activity;

    ReloadClickListener(ShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
