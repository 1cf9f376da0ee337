/*
 * Receives the result of FullscreenAd's ad request and records it on the ad. Both outcomes end
 * loading, and only success sets isShowing, which FullscreenAd.isReady returns.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class FullscreenRequestListener implements InneractiveAdSpot.RequestListener {
    final FullscreenAd outer;

    FullscreenRequestListener(FullscreenAd tmp) {
        outer = tmp;
    }

    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        outer.isShowing = false;
        outer.isLoading = false;
        // The SDK error code is appended to the message, and no exception object is passed.
        outer.config.onAdError(outer.adBase, "Failed loading Square! with error: " + errorCode, null);
    }

    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        outer.isShowing = true;
        outer.isLoading = false;
        outer.config.onAdLoaded(outer.adBase);
    }
}
