/*
 * Opens the URL from the "url" intent extra in a web view with JavaScript and DOM storage enabled,
 * plus back and refresh buttons. The web view client, the reload listener and this activity share
 * webView, progressBar and pageRedirected.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.prinetor.R;

public class ShareWebviewActivity extends Activity {
    private ImageButton backButton, refreshButton;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Set by ShareWebViewClient after its one substitution of the initial URL.
     */
    boolean pageRedirected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        CrashHandler.getInstance().addActivity(this);

        String url = getIntent().getStringExtra("url");

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new CloseWebviewListener(this));

        refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new ReloadClickListener(this));

        webView = (WebView) findViewById(R.id.shareWebview);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client is set before loadUrl so the first page and its redirects pass through it.
        webView.setWebViewClient(new ShareWebViewClient(this, url));

        webView.loadUrl(url);
    }

}
