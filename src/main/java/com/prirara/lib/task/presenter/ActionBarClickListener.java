/*
 * Routes taps on the custom action bar's back and more buttons to the shared
 * TaskBrowserController. Back steps the browser's web history or closes it, and more opens the
 * popup menu at the given anchor.
 */
package com.prirara.lib.task.presenter;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.prirara.lib.task.view.TaskBrowser;

class ActionBarClickListener implements View.OnClickListener {
    final TaskBrowserController owner;

    final ImageView backButton;
    final TaskBrowser browser;
    final ImageView moreButton;
    final View anchorView;
    final ActionBar actionBar;

    ActionBarClickListener(TaskBrowserController owner,
                           ImageView backButton,
                           TaskBrowser browser,
                           ImageView moreButton,
                           View anchorView,
                           ActionBar actionBar) {
        this.owner = owner;
        this.backButton = backButton;
        this.browser = browser;
        this.moreButton = moreButton;
        this.anchorView = anchorView;
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons. A back tap with no browser
        // matches neither branch and does nothing.
        if (v == backButton && browser != null) {
            owner.goBackOrFinish(browser, browser.getWebView());
            return;
        }
        if (v == moreButton) {
            owner.showMoreMenu(browser, anchorView, actionBar);
        }
    }
}
