/*
 * Relays native banner ad events to FbNativeBannerAd; on load it builds the banner view through
 * updateAdView before reporting onAdLoaded, so the view exists by the time the config hears of the
 * load.
 */
package com.prirara.lib.nads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

class NativeBannerAdListener implements NativeAdListener {
    final FbNativeBannerAd owner;

    NativeBannerAdListener(FbNativeBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onAdError(owner.adBase, String.valueOf(adError.getErrorCode()), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.isLoading = false;
        owner.updateAdView();
        owner.config.onAdLoaded(owner.adBase);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.config.onAdClicked(owner.adBase);
    }

    /**
     * Impressions and media downloads are ignored.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
