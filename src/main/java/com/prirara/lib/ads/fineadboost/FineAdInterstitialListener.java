/*
 * Forwards InterstitialAd events to the owning FineAdInterstitial's adListener, tagged with its
 * adBase. The show event also clears the owner's showing flag.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdInterstitialListener extends AdCallback {
    final FineAdInterstitial owner;

    FineAdInterstitialListener(FineAdInterstitial owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        owner.showing = false;
        owner.adListener.onAdShow(owner.adBase);
    }

    @Override
    public void onAdClosed() {
        owner.adListener.onAdClosed(owner.adBase);

    }

    @Override
    public void onAdError(String msg) {
        owner.adListener.onAdError(owner.adBase, msg, null);
    }

    @Override
    public void onAdLoaded() {
        // Reports the singleton as the loaded adapter, which is the same object as owner when
        // owner came from getInstance.
        owner.adListener.onAdLoadSucceeded(owner.adBase, FineAdInterstitial.getInstance());
    }

    @Override
    public void onAdClicked() {
        owner.adListener.onAdClicked(owner.adBase);
    }
}
