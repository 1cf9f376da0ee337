/*
 * Runnable that asks NativeManager to load a native ad into the given container, using the layout
 * resource id and tag fixed when the task was built.
 */
package com.prirara.lib.nads;

import android.view.ViewGroup;

import com.prirara.lib.nads.gift.NativeManager;

class ShowBannerTask implements Runnable {
    final AdManager manager;
    final ViewGroup container;
    final int layoutId;
    final String tag;

    ShowBannerTask(AdManager manager, ViewGroup container, int layoutId, String tag) {
        this.manager = manager;
        this.container = container;
        this.layoutId = layoutId;
        this.tag = tag;
    }

    @Override
    public void run() {
        NativeManager.getInstance().loadNativeInto(container, layoutId, tag);
    }
}
