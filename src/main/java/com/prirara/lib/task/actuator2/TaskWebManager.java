/*
 * Singleton that prepares a task WebView. It turns off scroll bars and the scroll container,
 * enables JavaScript without DOM storage or caching, and replaces the user agent unless isFollow
 * is set. It then installs a TaskWebViewClient and a TaskWebChromeClient, each holding this
 * manager. setup returns at once for a null WebView.
 */
package com.prirara.lib.task.actuator2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirara.lib.common.ScreenUtil;

public class TaskWebManager {

    private static final TaskWebManager INSTANCE = new TaskWebManager();
    private final String TAG = "TaskWebActivityManager";

    private TaskWebManager() {
    }

    public static TaskWebManager getInstance() {
        return INSTANCE;
    }

    /**
     * textView may be null; the chrome client then skips title display.
     */
    public void setup(Activity activity, WebView web, boolean isFollow, TextView textView) {
        if (web == null) {
            return;
        }
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setScrollContainer(false);
        configureSettings(activity, web, isFollow);
        bindWebViewClient(web);
        bindChromeClient(activity, web, textView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(Activity activity, WebView web, boolean isFollow) {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With isFollow true the WebView keeps its default user agent. Otherwise it becomes "ua"
        // followed by "device_pad" on a tablet or "device_phone" elsewhere.
        if (!isFollow) {
            String ua = "ua" + (ScreenUtil.isTablet(activity) ? "device_pad" : "device_phone");
            settings.setUserAgentString(ua);
        }
    }

    private void bindWebViewClient(WebView web) {
        web.setWebViewClient(new TaskWebViewClient(this));
    }

    private void bindChromeClient(Activity activity, WebView web, TextView textView) {
        web.setWebChromeClient(new TaskWebChromeClient(this, activity, textView));
    }
}
