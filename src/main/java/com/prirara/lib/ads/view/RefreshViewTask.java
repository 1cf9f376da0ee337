package com.prirara.lib.ads.view;

import android.view.ViewGroup;

/**
 * Runs on the main handler and replaces all children with the latest pendingView, moved here from
 * an earlier AdView that still holds it (a network has one banner view).
 */
class RefreshViewTask implements Runnable {
    final AdView adView;

    RefreshViewTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.removeAllViews();
        if (adView.pendingView.getParent() != null) {
            ((ViewGroup) adView.pendingView.getParent()).removeView(adView.pendingView);
        }
        adView.addView(adView.pendingView);
    }
}
