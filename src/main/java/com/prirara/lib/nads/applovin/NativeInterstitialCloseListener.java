/*
 * Closes the native interstitial straight away on a tap, calling closeAd without the back-press
 * delay check.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

class NativeInterstitialCloseListener implements View.OnClickListener {
    final NativeInterstitialAd host;

    NativeInterstitialCloseListener(NativeInterstitialAd owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        host.closeAd();
    }
}
