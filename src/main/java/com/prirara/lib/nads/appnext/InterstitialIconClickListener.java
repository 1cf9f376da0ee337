/*
 * Reports a tap on the interstitial's icon as a click on the current ad through trackClick, and
 * ignores taps while there is no current ad.
 */
package com.prirara.lib.nads.appnext;

import android.view.View;

class InterstitialIconClickListener implements View.OnClickListener{

    final AppnextNativeInterstitialAd owner;

    InterstitialIconClickListener(AppnextNativeInterstitialAd adSelf){
        this.owner = adSelf;
    }

    @Override
    public void onClick(View v) {
        if(owner.currentAd != null) {
            owner.trackClick(owner.currentAd);
        }
    }
}
