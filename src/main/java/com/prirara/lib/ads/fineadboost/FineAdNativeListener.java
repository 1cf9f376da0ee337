/*
 * Maps NativeAdView events onto the owning FineAdNative. Load success sets shown, an error clears
 * it, and both clear nativeLoading and notify adListener.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdNativeListener extends AdCallback {
    final FineAdNative owner;

    FineAdNativeListener(FineAdNative owner) {
        this.owner = owner;
    }

    @Override
    public void onAdError(String msg) {
        owner.shown = false;
        owner.nativeLoading = false;
        owner.adListener.onAdError(owner.adBase, msg, null);
    }

    @Override
    public void onAdLoaded() {
        owner.shown = true;
        owner.nativeLoading = false;
        owner.adListener.onAdLoadSucceeded(owner.adBase, FineAdNative.getInstance());
    }

    @Override
    public void onAdClicked() {
        owner.adListener.onAdClicked(owner.adBase);
    }

    @Override
    public void onAdShow() {
        // Base handling is kept, and clearing shown then makes isAdReady false until another load
        // succeeds.
        super.onAdShow();
        owner.shown = false;
        owner.nativeLoading = false;
    }
}
