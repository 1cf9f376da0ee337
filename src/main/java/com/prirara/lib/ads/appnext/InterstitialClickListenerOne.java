/*
 * Click handler that hands the owner's nextAd to the owner's clickAd, and skips the call when
 * nextAd is null.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class InterstitialClickListenerOne implements View.OnClickListener {


    final AppnextInterstitialAd owner;

    InterstitialClickListenerOne(AppnextInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nextAd != null) {
            owner.clickAd(owner.nextAd);
        }
    }
}
