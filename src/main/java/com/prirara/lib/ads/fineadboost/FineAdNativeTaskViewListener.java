/*
 * Listener for a task native view chosen as the primary ad; it keeps its FineAdNative but does
 * nothing on show or close.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.task.TaskViewListener;

class FineAdNativeTaskViewListener implements TaskViewListener {
    final FineAdNative owner;

    FineAdNativeTaskViewListener(FineAdNative owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }
}
