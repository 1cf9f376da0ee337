/*
 * Click listener whose only action is calling onAdClicked on the owning interstitial page.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class CloseLinkListener implements View.OnClickListener {
    final InterstitialPage owner;

    CloseLinkListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.onAdClicked();
    }
}
