/*
 * Routes taps on the native interstitial's button layout to the host's clickAd, which opens the ad
 * target.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

class NativeInterstitialButtonListener implements View.OnClickListener {
    final NativeInterstitialAd host;

    NativeInterstitialButtonListener(NativeInterstitialAd owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        host.clickAd();
    }
}
