/*
 * Handles fullscreen events of the Inneractive interstitial. Impressions and clicks are reported
 * to config with the adapter's adBase, and browser and external app events are only logged in
 * debug mode. Dismissal clears isShowing, destroys the current spot and then reports onAdClosed.
 * The adapter's constructor creates one instance and attaches it to every unit controller the
 * adapter builds.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveInterstitialEventsListener implements InneractiveFullscreenAdEventsListener {

    final InneractiveInterstitialAdapter adapter;

    InneractiveInterstitialEventsListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Unlike the banner, an impression leaves isShowing set; only dismissal or a failed request
     * clears it.
     */
    public void onAdImpression(final InneractiveAdSpot adSpot) {
        adapter.config.onShown(adapter.adBase);
    }

    public void onAdClicked(final InneractiveAdSpot adSpot) {
        adapter.config.onClicked(adapter.adBase);
    }

    public void onAdWillCloseInternalBrowser(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveInterstitial", "createEventListener", "inneractive", "interstitial", adapter.adBase.page, "inneractive " + "EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveInterstitial", "createEventListener", "inneractive", "interstitial", adapter.adBase.page, "inneractive " + "EventsListener onAdWillOpenExternalApp");
        }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot adSpot) {
        // Order: clear readiness, destroy the spot, then report dismissal. A destroy error goes to
        // onError, but the close still follows.
        adapter.isShowing = false;
        try {
            if (adapter.spot != null) {
                adapter.spot.destroy();
            }

        } catch (Exception e) {
            adapter.config.onError(adapter.adBase, "destroy", e);
        }
        adapter.config.onAdClosed(adapter.adBase);
    }
}
