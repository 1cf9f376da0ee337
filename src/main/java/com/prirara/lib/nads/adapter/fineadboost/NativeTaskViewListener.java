/*
 * Callback given to TaskAgent with each native task view; both callbacks are empty, so no adapter
 * state changes.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.task.TaskViewListener;

class NativeTaskViewListener implements TaskViewListener {

    final FineAdBoostNativeAdapter outer;

    NativeTaskViewListener(FineAdBoostNativeAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShow() {

    }
}
