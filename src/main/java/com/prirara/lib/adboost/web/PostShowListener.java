/*
 * Click listener that posts a ShowCloseRunnable to the main handler, so the video and its close
 * button are shown in a later main-thread step.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

import com.prirara.lib.plugin.GdprManager;

class PostShowListener implements View.OnClickListener {
    final InterstitialPage owner;

    PostShowListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        GdprManager.mainHandler.post(new ShowCloseRunnable(this));
    }
}
