/*
 * Maps request results to the native adapter. Success sets shown, clears loading and reports the
 * adapter as loaded. Failure clears shown, reports no fill, then reports an error that carries the
 * SDK error code, and asks the adapter to reload; loading is cleared only on success.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class InneractiveNativeRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveNativeAd nativeAd;
    InneractiveNativeRequestListener(InneractiveNativeAd nativeAd) {
        super();
        this.nativeAd = nativeAd;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        nativeAd.shown = false;
        nativeAd.adListener.onAdNoFound(nativeAd.adData);
        nativeAd.adListener.onAdError(nativeAd.adData, "Failed loading Square! with error: " + errorCode, null);
        nativeAd.reloadAd();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        nativeAd.shown = true;
        nativeAd.loading = false;
        nativeAd.adListener.onAdLoadSucceeded(nativeAd.adData, nativeAd);
    }
}
