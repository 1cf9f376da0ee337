/*
 * Web view client for task pages. It logs page start and finish in debug builds, injects the JS
 * bridge when each page finishes loading, and loads every intercepted URL in the same view.
 */
package com.prirara.lib.task.actuator2;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.bridge.JsBridgeManager;

class TaskWebViewClient extends WebViewClient {

    final TaskWebManager manager;

    TaskWebViewClient(TaskWebManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (Logger.isDebug()) {
            Logger.logInfo("TaskWebActivityManager onPageStarted");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection runs after every finished load, so each newly loaded page gets the bridge,
        // including pages reached through shouldOverrideUrlLoading.
        JsBridgeManager.inject(view);
        if (Logger.isDebug()) {
            Logger.logInfo("TaskWebActivityManager onPageFinished");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view != null) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskWebActivityManager shouldOverrideUrlLoading");
            }
            // The URL is loaded straight into this view, and the superclass result is still
            // returned to the WebView.
            view.loadUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
