/*
 * Stores each loaded native ad in the interstitial owner and sets isShowing, which setPage
 * requires before it shows the dialog.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class InterstitialAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AdMobInterstitialAd owner;

    InterstitialAdLoadedListener(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        owner.nativeAd = ad;
        owner.isShowing = true;
        owner.isLoading = false;
        owner.config.onAdLoadSucceeded(owner.adBase);
    }
}
