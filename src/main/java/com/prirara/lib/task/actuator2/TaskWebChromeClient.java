/*
 * Chrome client for task pages. It answers JavaScript prompt calls by sending their message to the
 * JS bridge and confirming the prompt with the bridge's reply. It also shows each page title,
 * shortened, in an optional text view.
 */
package com.prirara.lib.task.actuator2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirara.lib.common.bridge.JsBridgeManager;

class TaskWebChromeClient extends WebChromeClient {
    final TaskWebManager manager;
    final Activity activity;
    final TextView titleView;

    TaskWebChromeClient(TaskWebManager manager, Activity activity, TextView textView) {
        super();
        this.manager = manager;
        this.activity = activity;
        this.titleView = textView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        try {
            // Only the prompt message goes to the bridge, with null as the third argument; the url
            // and defaultValue are not passed on.
            String msg = JsBridgeManager.handlePrompt(activity, view, null, message);
            result.confirm(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True tells the WebView the prompt is handled, so no dialog is shown; if the bridge
        // throws, the result is never confirmed.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleView != null) {
            // A title longer than 13 characters keeps its first 13 and gains "...", so a
            // 20-character title is shown as 16 characters.
            if (!TextUtils.isEmpty(title) && title.length() > 13) {
                title = title.substring(0, 13) + "...";
            }
            titleView.setText(title);
        }
        super.onReceivedTitle(view, title);
    }
}
