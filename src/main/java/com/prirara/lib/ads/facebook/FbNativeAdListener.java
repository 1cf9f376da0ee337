package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * Load listener of the native banner: a loaded ad is rendered at once, which makes the slot ready.
 */
class FbNativeAdListener implements NativeAdListener {
    final NativeAdSlot owner;

    FbNativeAdListener(NativeAdSlot owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.loading = false;
        owner.renderAdView();
        owner.adListener.onAdLoadSucceeded(owner.adData, owner);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        owner.reloadAd();
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, String.valueOf(adError.getErrorCode()), null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.adListener.onAdClicked(owner.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        owner.adListener.onAdShow(owner.adData);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
