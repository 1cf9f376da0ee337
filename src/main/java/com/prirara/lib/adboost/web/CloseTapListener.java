/*
 * Click listener that hands each tap to the owning interstitial page's onAdClicked method,
 * unchanged.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class CloseTapListener implements View.OnClickListener {
    final InterstitialPage owner;

    CloseTapListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.onAdClicked();
    }
}
