/*
 * Keeps the native adapter's isShowing and isLoading flags in step with NativeAdView events: a
 * load makes it ready, while an error or a show clears both flags. Errors and clicks are also
 * reported to config.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.adboost.callback.AdCallback;

class FineAdBoostNativeListener extends AdCallback {

    final FineAdBoostNativeAdapter outer;

    FineAdBoostNativeListener(FineAdBoostNativeAdapter outer) {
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

    @Override
    public void onAdShow() {
        super.onAdShow();
        outer.isShowing = false;
        outer.isLoading = false;
    }
}
