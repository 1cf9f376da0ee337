/*
 * Sends every JavaScript prompt from the page to the JS bridge, with the owning page's activity
 * and the page itself as callback. It confirms the prompt with the bridge's result. Returning true
 * means the WebView shows no prompt dialog of its own.
 */
package com.prirara.lib.adboost.web;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prirara.lib.common.bridge.JsBridgeManager;

class WebChromeHandler extends WebChromeClient {
    final WebActivity2 owner;

    WebChromeHandler(WebActivity2 webActivity2) {
        this.owner = webActivity2;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                              JsPromptResult jsPromptResult) {
        String result = JsBridgeManager.handlePrompt(owner.activity, webView, owner, message);
        jsPromptResult.confirm(result);
        return true;
    }
}
