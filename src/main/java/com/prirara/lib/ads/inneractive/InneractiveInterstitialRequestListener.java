/*
 * Maps request results to the interstitial adapter. Success sets shown, clears loading and reports
 * the shared adapter instance as loaded. Failure clears shown, reports no fill, then reports an
 * error whose message is the SDK error code text, and finally asks the adapter to reload.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class InneractiveInterstitialRequestListener implements InneractiveAdSpot.RequestListener{
    final InneractiveInterstitialAd interstitial;
    InneractiveInterstitialRequestListener(InneractiveInterstitialAd interstitial) {
        super();
        this.interstitial = interstitial;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        interstitial.shown = true;
        interstitial.loading = false;
        interstitial.adListener.onAdLoadSucceeded(interstitial.adData, InneractiveInterstitialAd.getInstance());
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        interstitial.shown = false;
        interstitial.adListener.onAdNoFound(interstitial.adData);
        interstitial.adListener.onAdError(interstitial.adData, errorCode.toString(), null);
        interstitial.reloadAd();
    }
}
