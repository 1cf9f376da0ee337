/*
 * Stores each loaded native ad in the banner owner and sets isShowing, so the next getView builds
 * from this ad. Each new ad replaces the previous one.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class BannerAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AdMobBannerAd owner;

    BannerAdLoadedListener(AdMobBannerAd owner) {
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
