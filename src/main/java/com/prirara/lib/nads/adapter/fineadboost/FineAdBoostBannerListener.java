/*
 * Reports BannerAdView events to the banner adapter: a load marks it showable, an error clears
 * both flags and forwards the message to config.onError, and a click goes to config.onClicked. The
 * adapter's isReady depends on the isShowing flag set here.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdBoostBannerListener extends AdCallback {
    final FineAdBoostAdapterFactory outer;

    FineAdBoostBannerListener(FineAdBoostAdapterFactory outer) {
        this.outer = outer;
    }

    @Override
    public void onAdError(String error) {
        outer.isShowing = false;
        outer.isLoading = false;
        outer.config.onError(outer.adBase, error, null);
    }

    @Override
    public void onAdLoaded() {
        outer.isShowing = true;
        outer.isLoading = false;
    }

    @Override
    public void onAdClicked() {
        outer.config.onClicked(outer.adBase);
    }

}
