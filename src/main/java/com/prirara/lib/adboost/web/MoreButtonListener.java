/*
 * Click listener that asks the owning interstitial page to show more ads, through showMoreAd.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class MoreButtonListener implements View.OnClickListener {
    final InterstitialPage owner;

    MoreButtonListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.showMoreAd();
    }
}
