/*
 * Handles a tap on any item of the browser's more menu. It dismisses the popup first, then passes
 * the tapped view to TaskBrowserController.handleMenuClick, which picks the action by view id.
 */
package com.prirara.lib.task.presenter;

import android.view.View;
import android.widget.PopupWindow;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.view.TaskBrowser;

class MoreMenuClickListener implements View.OnClickListener {
    final TaskBrowserController owner;
    final PopupWindow popupWindow;
    final TaskBrowser browser;

    MoreMenuClickListener(TaskBrowserController owner, PopupWindow popupWindow, TaskBrowser browser) {
        this.owner = owner;
        this.popupWindow = popupWindow;
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        Logger.logInfo("task browser click more menu");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        owner.handleMenuClick(browser, v);
    }
}
