/*
 * Forwards native ad view events to the adapter. Clicks are reported to the adapter's listener
 * with its current ad data. Browser, external-app, expand, resize and collapse events only write
 * debug logs, and impressions are ignored because showAd reports the show itself.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveNativeEventsListener implements InneractiveAdViewEventsListener {
    /**
     * Callbacks read this adapter's listener and ad data at the time each event arrives.
     */
    final InneractiveNativeAd nativeAd;
    InneractiveNativeEventsListener(InneractiveNativeAd nativeAd) {
        super();
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        nativeAd.adListener.onAdClicked(nativeAd.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "createEventListener", nativeAd.adData.name, "banner", nativeAd.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "createEventListener", nativeAd.adData.name, "banner", nativeAd.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "createEventListener", nativeAd.adData.name, "banner", nativeAd.adData.page, "inneractive EventsListener onAdExpanded");
        }
    }

    @Override
    public void onAdResized(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "createEventListener", nativeAd.adData.name, "banner", nativeAd.adData.page, "inneractive EventsListener onAdResized");
        }
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "createEventListener", nativeAd.adData.name, "banner", nativeAd.adData.page, "inneractive EventsListener onAdCollapsed");
        }
    }

    /**
     * Left empty; for this adapter the show callback comes from showAd when the view is attached.
     */
    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

    }
}
