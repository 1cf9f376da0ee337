/*
 * Attached to the button layout rather than the title; it reports taps there as a click on the
 * current ad through trackClick and ignores them when there is no ad.
 */
package com.prirara.lib.nads.appnext;

import android.view.View;

class InterstitialTitleClickListener implements View.OnClickListener {

    final AppnextNativeInterstitialAd owner;

    InterstitialTitleClickListener(AppnextNativeInterstitialAd adSelf) {
        this.owner = adSelf;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentAd != null) {
            owner.trackClick(owner.currentAd);
        }
    }
}
