/*
 * Collapses the ad view it was handed by setting it GONE; NativeManager.hideNative runs it on the
 * current activity's UI thread.
 */
package com.prirara.lib.nads.gift;

import android.view.View;
import android.view.ViewGroup;

class HideTask implements Runnable {
    final NativeManager manager;
    final ViewGroup container;


    HideTask(NativeManager manager, ViewGroup container) {
        this.manager = manager;
        this.container = container;
    }

    @Override
    public void run() {
        this.container.setVisibility(View.GONE);
    }
}
