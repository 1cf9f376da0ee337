/*
 * An activity that shows the URL passed under the "webUrlKey" intent extra in a web view, with its
 * layout, action bar and web view all built by the shared browser controller.
 */
package com.prirara.lib.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prirara.lib.task.presenter.TaskBrowserController;
import com.prirara.lib.task.util.TaskUtils;

public class TaskBrowser extends Activity {

    private RelativeLayout containerView;
    private ActionBar actionBar;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("webUrlKey");
        TaskUtils.setupWindow(this);
        // The order matters: the container is ensured first, the action bar is placed in it, and
        // the web view is created with that action bar before it is attached along with the url.
        containerView = TaskBrowserController.getInstance().ensureLayout(this, containerView);
        actionBar = TaskBrowserController.getInstance().initActionBar(this, containerView, actionBar);
        webView = TaskBrowserController.getInstance().createWebView(this, webView, actionBar);
        TaskBrowserController.getInstance().attachWebView(this, containerView, webView, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are removed and references dropped only if a container was built in onCreate.
        if (containerView != null) {
            containerView.removeAllViews();
            webView = null;
            containerView = null;
            actionBar = null;
        }
    }
}
