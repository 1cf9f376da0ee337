/*
 * Relays BannerAdView callbacks to the owning FineAdBanner's adListener, tagged with its adBase.
 * Both load outcomes clear bannerLoading so that a new load can start, and only success sets
 * shown.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdBannerListener extends AdCallback {
    final FineAdBanner owner;

    FineAdBannerListener(FineAdBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onAdError(String msg) {
        owner.shown = false;
        owner.bannerLoading = false;
        owner.adListener.onAdError(owner.adBase, msg, null);
    }

    @Override
    public void onAdLoaded() {
        owner.shown = true;
        owner.bannerLoading = false;
        owner.adListener.onAdLoadSucceeded(owner.adBase, FineAdBanner.getInstance());
    }

    @Override
    public void onAdClicked() {
        owner.adListener.onAdClicked(owner.adBase);
    }
}
