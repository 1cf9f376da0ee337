/*
 * Routes taps on the native interstitial's media image to the host's clickAd, which opens the ad
 * target.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

class NativeInterstitialMediaListener implements View.OnClickListener {
    final NativeInterstitialAd host;

    NativeInterstitialMediaListener(NativeInterstitialAd owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        host.clickAd();
    }
}
