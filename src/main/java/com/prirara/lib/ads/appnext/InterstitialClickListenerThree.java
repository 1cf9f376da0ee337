/*
 * On each click, calls clickAd on the owning AppnextInterstitialAd with its nextAd, provided
 * nextAd is not null.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class InterstitialClickListenerThree implements View.OnClickListener {


    final AppnextInterstitialAd owner;

    InterstitialClickListenerThree(AppnextInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nextAd != null) {
            owner.clickAd(owner.nextAd);
        }
    }
}
