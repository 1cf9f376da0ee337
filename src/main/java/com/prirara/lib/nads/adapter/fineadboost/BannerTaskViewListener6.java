package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.task.TaskViewListener;

/**
 * Given to TaskAgent for a banner task view. Both callbacks do nothing.
 */
class BannerTaskViewListener6 implements TaskViewListener {

    final FineAdBoostAdapterFactory outer;

    BannerTaskViewListener6(FineAdBoostAdapterFactory outer) {
        this.outer = outer;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShow() {

    }
}
