/*
 * Closes the native interstitial as soon as its close button is tapped, without the delay that
 * onCloseClick applies to the back key.
 */
package com.prirara.lib.nads.appnext;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener{

    final AppnextNativeInterstitialAd owner;

    InterstitialCloseListener(AppnextNativeInterstitialAd adSelf){
        this.owner = adSelf;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
