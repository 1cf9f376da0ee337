/*
 * Click listener that routes every tap to the owning interstitial page's onAdClicked method.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    SecondaryClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.onAdClicked();
    }
}
