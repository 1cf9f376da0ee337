/*
 * Records the native ad request result on InneractiveNativeAd the same way the fullscreen request
 * listener does. Loading ends either way, and only success sets isShowing, which isReady returns.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class NativeRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveNativeAd outer;

    NativeRequestListener(InneractiveNativeAd tmp) {
        outer = tmp;
    }

    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        outer.isShowing = false;
        outer.isLoading = false;
        outer.config.onAdError(outer.adBase, "Failed loading Square! with error: " + errorCode, null);
    }

    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        outer.isShowing = true;
        outer.isLoading = false;
        outer.config.onAdLoaded(outer.adBase);
    }
}
