/*
 * Passes the owner's nextAd to owner.clickAd whenever the view is clicked; a null nextAd makes the
 * click a no-op.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class InterstitialClickListenerTwo implements View.OnClickListener {


    final AppnextInterstitialAd owner;

    InterstitialClickListenerTwo(AppnextInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nextAd != null) {
            owner.clickAd(owner.nextAd);
        }
    }
}
