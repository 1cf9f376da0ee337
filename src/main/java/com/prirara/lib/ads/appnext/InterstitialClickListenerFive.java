/*
 * On a click, passes the owning AppnextInterstitialAd's nextAd to its clickAd, and does nothing
 * while nextAd is null.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class InterstitialClickListenerFive implements View.OnClickListener {

    final AppnextInterstitialAd owner;

    InterstitialClickListenerFive(AppnextInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nextAd != null) {
            owner.clickAd(owner.nextAd);
        }
    }
}
