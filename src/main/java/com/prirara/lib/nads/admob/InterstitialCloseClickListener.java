/*
 * Closes the interstitial as soon as its close button is clicked, with no delay check.
 */
package com.prirara.lib.nads.admob;

import android.view.View;

class InterstitialCloseClickListener implements View.OnClickListener {
    final AdMobInterstitialAd owner;

    InterstitialCloseClickListener(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishAd();
    }
}
