/*
 * Opens the URL from the extra "intent_key_url" in a WebView with JavaScript on, and uses the
 * extra title when one is given.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.common.R;

/**
 * Shows the web page of the extra "intent_key_url", titled by "intent_key_title".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_web_view);
        String title = getIntent().getStringExtra("intent_key_title");
        // Without the extra the screen keeps its default title.
        if (title != null) {
            setTitle(title);
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link taps load inside this WebView rather than leaving the
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("intent_key_url"));
    }
}
