/*
 * Routes taps on the native interstitial's icon to the host's clickAd, which opens the ad target.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

class NativeInterstitialIconListener implements View.OnClickListener {
    final NativeInterstitialAd host;

    NativeInterstitialIconListener(NativeInterstitialAd owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        host.clickAd();
    }
}
