/*
 * Runnable that asks NativeManager to show a native ad on the given activity at position x, y with
 * the given width and height, tagged with tag. All of these values are fixed when the task is
 * built.
 */
package com.prirara.lib.nads;

import android.app.Activity;

import com.prirara.lib.nads.gift.NativeManager;

class ShowInterstitialTask implements Runnable {
    final AdManager manager;

    final Activity activity;
    final int x, y, width, height;
    final String tag;

    ShowInterstitialTask(AdManager manager, Activity activity, int x, int y, int width, int height, String tag) {
        this.manager = manager;
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    @Override
    public void run() {
        NativeManager.getInstance().showNative(activity, x, y, width, height, tag);
    }
}
