/*
 * Forwards fullscreen ad events to the interstitial adapter. An impression or a dismissal clears
 * the adapter's shown flag and reports a show or a close to its listener. Clicks are reported as
 * clicks, and browser and external-app events only write debug logs.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveInterstitialEventsListener implements InneractiveFullscreenAdEventsListener {
    final InneractiveInterstitialAd interstitial;
    InneractiveInterstitialEventsListener(InneractiveInterstitialAd interstitial) {
        super();
        this.interstitial = interstitial;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) {
        // shown is cleared both here and in showAd, so isAdReady is false once the ad is on
        // screen.
        interstitial.shown = false;
        interstitial.adListener.onAdShow(interstitial.adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        interstitial.adListener.onAdClicked(interstitial.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveInterstitial", "createEventListener", "inneractive", "banner", interstitial.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveInterstitial", "createEventListener", "inneractive", "banner", interstitial.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot adSpot) {
        interstitial.shown = false;
        interstitial.adListener.onAdClosed(interstitial.adData);
    }
}
