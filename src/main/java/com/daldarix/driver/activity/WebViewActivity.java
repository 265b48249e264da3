package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given as the "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code with no layout. The only page source is the "url" extra of the
        // starting intent.
        WebView webView = new WebView(this);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
