/*
 * After each page load completes, injects the JS bridge into the WebView, so bridge calls made by
 * the page work once loading finishes.
 */
package com.prirara.lib.adboost.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.lib.common.bridge.JsBridgeManager;

class WebViewHandler extends WebViewClient {
    final WebActivity2 owner;

    WebViewHandler(WebActivity2 webActivity2) {
        this.owner = webActivity2;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JsBridgeManager.inject(view);
    }
}
