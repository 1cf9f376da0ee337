/*
 * Click listener that closes the owning interstitial page via closeActivity whenever it is tapped.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    PrimaryClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.closeActivity();
    }
}
