/*
 * Click listener that hides the owning interstitial page's video by calling hideVideo on each tap.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    HideClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        owner.hideVideo();
    }
}
