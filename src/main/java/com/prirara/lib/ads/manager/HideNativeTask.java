/*
 * When run, hides the given container by setting its visibility to 8, which is View.GONE.
 * NativeManager posts it through GdprManager.mainHandler.
 */
package com.prirara.lib.ads.manager;

import android.view.ViewGroup;

class HideNativeTask implements Runnable{

    final ViewGroup container;
    final NativeManager owner;

    HideNativeTask(NativeManager manager, ViewGroup c) {
        this.owner=manager;
        this.container=c;
    }

    public void run() {
        this.container.setVisibility(8);
    }
}
