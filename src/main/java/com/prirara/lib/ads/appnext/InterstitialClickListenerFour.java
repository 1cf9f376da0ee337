/*
 * Forwards a view click to AppnextInterstitialAd.clickAd with that object's nextAd, ignoring the
 * click while nextAd is null.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class InterstitialClickListenerFour implements View.OnClickListener {

    final AppnextInterstitialAd owner;

    InterstitialClickListenerFour(AppnextInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nextAd != null) {
            owner.clickAd(owner.nextAd);
        }
    }
}
