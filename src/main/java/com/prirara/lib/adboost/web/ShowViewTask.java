/*
 * Runnable that makes the page's close-video button visible; closeVideoBtn must be set before it
 * runs.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class ShowViewTask implements Runnable {
    final InterstitialPage owner;

    ShowViewTask(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void run() {
        owner.closeVideoBtn.setVisibility(View.VISIBLE);
    }
}
