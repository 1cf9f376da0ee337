/*
 * Runnable that carries the icon's position, size and click listener onto the UI thread, where it
 * asks IconManager to show the icon in the given activity. The values are captured at
 * construction, so the arguments given to SelfAgent.showIcon are the ones used when the task runs.
 */
package com.prirara.lib.adboost;

import android.app.Activity;

import com.prirara.lib.adboost.callback.IconClickListener;

final class ShowIconTask implements Runnable {
    final Activity activity;
    final int x;
    final int y;
    final int width;
    final int height;
    final IconClickListener iconListener;
    ShowIconTask(Activity activity, int x, int y, int width, int height, IconClickListener iconListener) {
        super();
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.iconListener = iconListener;
    }
    @Override
    public void run() {
        IconManager.getInstance().showIcon(activity, x, y, width, height, iconListener);
    }
}
