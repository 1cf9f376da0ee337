/*
 * Click listener that calls showMoreAd on the owning interstitial page for every tap.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    MoreClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.showMoreAd();
    }
}
