/*
 * Click listener that passes each tap straight to onAdClicked on the owning interstitial page.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class CloseIconListener implements View.OnClickListener {
    final InterstitialPage owner;

    CloseIconListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.onAdClicked();
    }
}
