/*
 * Base host for a web page. Given an activity, it sets the web layout, enables JavaScript and DOM
 * storage, and routes JS prompts and page-finished events through the bridge handlers. It loads
 * the intent's "url" extra when present. The other lifecycle callbacks are empty hooks for
 * subclasses, and getAdType returns null here.
 */
package com.prirara.lib.adboost.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.prirara.lib.R;

public class WebActivity2 implements WebActivityCallback {
    Activity activity;
    WebView webView;

    private String url;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // activity must be non-null. Without a "url" extra nothing is loaded until a subclass
        // loads a page.
        if (activity.getIntent() != null) {
            url = activity.getIntent().getStringExtra("url");
        }

        activity.setContentView(R.layout.magic_web);
        webView = (WebView) activity.findViewById(R.id.magic_webView);
        // JavaScript must stay on, because bridge calls arrive as JS prompts that WebChromeHandler
        // answers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new WebViewHandler(this));
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    public String getAdType() {
        return null;
    }
}
