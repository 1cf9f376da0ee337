/*
 * Listener handed to TaskAgent's banner view; it keeps its FineAdBanner but does nothing on show
 * or close.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.task.TaskViewListener;

class FineAdBannerTaskViewListener implements TaskViewListener {
    final FineAdBanner owner;

    FineAdBannerTaskViewListener(FineAdBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }
}
