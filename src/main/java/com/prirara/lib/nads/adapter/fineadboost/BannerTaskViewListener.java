/*
 * Callback given to TaskAgent with each banner task view; both callbacks are empty, so no adapter
 * state changes.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.task.TaskViewListener;

class BannerTaskViewListener implements TaskViewListener {
    final FineAdBoostAdapterFactory outer;

    BannerTaskViewListener(FineAdBoostAdapterFactory outer) {
        this.outer = outer;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShow() {

    }
}
