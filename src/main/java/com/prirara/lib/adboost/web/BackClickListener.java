/*
 * Click listener that closes the owning interstitial page by calling its closeActivity method.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    BackClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.closeActivity();
    }
}
