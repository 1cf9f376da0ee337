/*
 * Clears the AdView and adds its pendingView as read at run time; exceptions from addView
 * propagate.
 */
package com.prirara.lib.nads.view;

class ReplaceViewRunnable implements Runnable {
    final AdView adView;

    ReplaceViewRunnable(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.removeAllViews();
        adView.addView(adView.pendingView);
    }
}
