/*
 * Forwards InterstitialAd events one-to-one to the config callbacks with the interstitial
 * adapter's adBase. Only onAdShow touches adapter state, by clearing isLoading. Errors pass their
 * message to config.onError, while loaded, closed and clicked events are only reported.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdBoostInterstitialListener extends AdCallback {
    final FineAdBoostInterstitialAdapter outer;

    FineAdBoostInterstitialListener(FineAdBoostInterstitialAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onAdShow() {
        outer.isLoading = false;
        outer.config.onShown(outer.adBase);
    }

    @Override
    public void onAdClosed() {
        outer.config.onClosed(outer.adBase);
    }

    @Override
    public void onAdError(String error) {
        outer.config.onError(outer.adBase, error, null);
    }

    @Override
    public void onAdLoaded() {
        outer.config.onLoaded(outer.adBase);
    }

    @Override
    public void onAdClicked() {
        outer.config.onClicked(outer.adBase);
    }
}
