/*
 * Forwards view events of a bound Inneractive banner to the banner adapter. An impression clears
 * isShowing and reports onShown, and a click reports onClicked, both with the adapter's adBase.
 * Browser, external app, expand, resize and collapse events are only logged in debug mode. The
 * request listener attaches a new instance each time an ad for the adapter's spot loads.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.prirara.lib.common.Logger;

class InneractiveBannerEventsListener implements InneractiveAdViewEventsListener {

    final InneractiveBannerAdapter adapter;

    InneractiveBannerEventsListener(InneractiveBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onAdImpression(final InneractiveAdSpot adSpot) {
        // Clearing the flag on impression keeps isReady from offering an ad that is already
        // displayed.
        adapter.isShowing = false;
        adapter.config.onShown(adapter.adBase);
    }

    public void onAdClicked(final InneractiveAdSpot adSpot) {
        adapter.config.onClicked(adapter.adBase);
    }

    public void onAdWillCloseInternalBrowser(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "EventsListener onAdWillCloseInternalBrowser");
        }
    }

    @Override
    public void onAdWillOpenExternalApp(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "EventsListener onAdWillOpenExternalApp");
        }
    }

    public void onAdExpanded(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "EventsListener onAdExpanded");
        }
    }

    public void onAdResized(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "EventsListener onAdResized");
        }
    }

    public void onAdCollapsed(final InneractiveAdSpot adSpot) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createEventListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "EventsListener onAdCollapsed");
        }
    }

}
