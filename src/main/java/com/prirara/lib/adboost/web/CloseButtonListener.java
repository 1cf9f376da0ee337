/*
 * Click listener that forwards every tap to the owning interstitial page's onAdClicked method.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final InterstitialPage owner;

    CloseButtonListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.onAdClicked();
    }
}
