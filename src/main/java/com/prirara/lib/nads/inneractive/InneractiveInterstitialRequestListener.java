/*
 * Reports the result of an interstitial ad request. Success sets isShowing so the adapter is ready
 * to show, and calls onLoadSuccess. Failure clears both flags, passes the error code text to
 * config.onError and logs it.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.prirara.lib.common.Logger;

class InneractiveInterstitialRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveInterstitialAdapter adapter;

    InneractiveInterstitialRequestListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
        adapter.isShowing = true;
        adapter.isLoading = false;
        adapter.config.onLoadSuccess(adapter.adBase);
    }

    public void onInneractiveFailedAdRequest(final InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        adapter.isShowing = false;
        adapter.isLoading = false;
        adapter.config.onError(adapter.adBase, errorCode.toString(), null);

        Logger.logAd("InnerActiveInterstitial", "interstitial", null,"Failed loading interstitial! with error: " +errorCode);
    }


}
