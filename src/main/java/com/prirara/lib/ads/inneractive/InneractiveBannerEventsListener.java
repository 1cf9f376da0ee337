/*
 * Forwards banner view events from the Inneractive SDK to the adapter's listener. Impressions
 * become show callbacks and clicks become click callbacks, both carrying the adapter's current ad
 * data. Browser, external-app, expand, resize and collapse events only write debug log lines and
 * change no state.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveBannerEventsListener implements InneractiveAdViewEventsListener {
    /**
     * Each callback reads this adapter's listener and ad data at the time the event arrives, so it
     * uses whatever ad data the adapter holds then.
     */
    final InneractiveBannerAd banner;
    InneractiveBannerEventsListener(InneractiveBannerAd banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) {
        // Impressions are reported as shows, but the shown flag is left as it is, so isAdReady
        // stays true after an impression.
        banner.adListener.onAdShow(banner.adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        banner.adListener.onAdClicked(banner.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", banner.adData.name, "banner", banner.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", banner.adData.name, "banner", banner.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
        }
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", banner.adData.name, "banner", banner.adData.page, "inneractive EventsListener onAdExpanded");
        }
    }

    @Override
    public void onAdResized(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", banner.adData.name, "banner", banner.adData.page, "inneractive EventsListener onAdResized");
        }
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", banner.adData.name, "banner", banner.adData.page, "inneractive EventsListener onAdCollapsed");
        }
    }
}
