package com.prirara.lib.ads.view;

/**
 * Runs on the main handler and replaces all children with the latest pendingView.
 */
class RefreshViewTask implements Runnable {
    final AdView adView;

    RefreshViewTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.removeAllViews();
        adView.addView(adView.pendingView);
    }
}
