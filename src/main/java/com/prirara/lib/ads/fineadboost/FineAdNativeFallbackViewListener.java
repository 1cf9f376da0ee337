/*
 * Listener for a task native view shown as a fallback for the self ad; it keeps its FineAdNative
 * but does nothing on show or close.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.task.TaskViewListener;

class FineAdNativeFallbackViewListener implements TaskViewListener {
    final FineAdNative owner;

    FineAdNativeFallbackViewListener(FineAdNative owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }
}
