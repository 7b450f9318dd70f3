/*
 * Keeps every link inside the share web view. Shows the activity's progress bar while a page loads
 * and hides it when loading ends.
 */
package com.lanreza.vmplayer.util;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareWebViewClient extends WebViewClient {
    final ShareWebviewActivity activity;
    final String initialUrl;

    ShareWebViewClient(ShareWebviewActivity activity, String initialUrl) {
        this.activity = activity;
        this.initialUrl = initialUrl;
    }

    /**
     * Returns true after loading the URL itself. Because the pageRedirected flag lives on the
     * activity, the initial URL is substituted only once per activity, and later home-page
     * redirects load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // the first redirect to the Twitter home page loads the original share URL again
        if (!activity.pageRedirected && "https://mobile.twitter.com/".equals(url)) {
            activity.pageRedirected = true;
            view.loadUrl(initialUrl);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
