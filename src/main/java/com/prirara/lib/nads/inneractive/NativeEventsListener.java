/*
 * Handles ad-view events for InneractiveNativeAd. Only clicks are forwarded to the config.
 * Browser, external-app, expand, resize and collapse events are written to the debug log when
 * debug logging is on.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;

class NativeEventsListener implements InneractiveAdViewEventsListener {
    final InneractiveNativeAd outer;

    NativeEventsListener(InneractiveNativeAd tmp) {
        outer = tmp;
    }

    /**
     * Left empty because InneractiveNativeAd.setPage already calls onAdShow when it places the ad;
     * reporting here would call onAdShow a second time.
     */
    public void onAdImpression(InneractiveAdSpot adSpot) {
    }

    public void onAdClicked(InneractiveAdSpot adSpot) {
        outer.config.onAdClicked(outer.adBase);
    }

    /**
     * adBase.name and adBase.page are read only when debug logging is on, and these events change
     * no state.
     */
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveNative", "createEventListener", outer.adBase.name, "banner",
                    outer.adBase.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
    }

    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveNative", "createEventListener", outer.adBase.name,
                    "banner", outer.adBase.page, "inneractive EventsListener onAdWillOpenExternalApp");
    }

    public void onAdExpanded(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveNative", "createEventListener", outer.adBase.name, "banner",
                    outer.adBase.page, "inneractive EventsListener onAdExpanded");
    }

    public void onAdResized(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveNative", "createEventListener", outer.adBase.name, "banner",
                    outer.adBase.page, "inneractive EventsListener onAdResized");
    }

    public void onAdCollapsed(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveNative", "createEventListener", outer.adBase.name, "banner",
                    outer.adBase.page, "inneractive EventsListener onAdCollapsed");
    }
}
