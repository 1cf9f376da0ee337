/*
 * Relays fullscreen ad events from the Inneractive unit controller to the adapter's ad listener,
 * tagging each event with the adapter's current ad data. Impression and dismissal both clear the
 * adapter's shown flag, which the adapter reports as readiness, so an ad already displayed is not
 * offered again. Browser and external-app events are only logged, and only in debug builds.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveEventsListener implements InneractiveFullscreenAdEventsListener {

    final InneractiveVideoAdapter adapter;

    InneractiveEventsListener(InneractiveVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // Shown is cleared before notifying, so isAdReady already returns false when listeners
        // react to the impression.
        adapter.shown = false;
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveVideo", "createEventListener", "inneractive", "banner", adapter.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveVideo", "createEventListener", "inneractive", "banner", adapter.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        adapter.shown = false;
        adapter.adListener.onAdClosed(adapter.adData);
    }

}
