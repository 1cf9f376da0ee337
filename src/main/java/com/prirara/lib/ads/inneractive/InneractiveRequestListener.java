/*
 * Handles the result of an Inneractive ad request by updating the adapter's shown and loading
 * flags and notifying its ad listener.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class InneractiveRequestListener implements InneractiveAdSpot.RequestListener {

    final InneractiveVideoAdapter adapter;

    InneractiveRequestListener(InneractiveVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, final InneractiveErrorCode inneractiveErrorCode) {
        // On failure the listener hears no-fill first, then an error carrying the SDK error code,
        // and after that the adapter is asked to reload.
        adapter.shown = false;
        adapter.adListener.onAdNoFound(adapter.adData);
        adapter.adListener.onAdError(adapter.adData, "Failed loading Square! with error: " + inneractiveErrorCode, null);

        // Reload an ad
        adapter.reloadAd();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // isAdReady returns this shown flag, so the ad is already showable by the time the
        // listener hears of the success.
        adapter.shown = true;
        adapter.loading = false;

        adapter.adListener.onAdLoadSucceeded(adapter.adData, adapter);
    }
}
