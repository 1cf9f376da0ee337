/*
 * Forwards fullscreen ad events from the SDK to the owning FullscreenAd's config callbacks, and
 * resets the ad's state when it is dismissed.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.prirara.lib.common.Logger;

class FullscreenEventsListener implements InneractiveFullscreenAdEventsListener {
    final FullscreenAd outer;

    FullscreenEventsListener(FullscreenAd tmp) {
        outer = tmp;
    }

    public void onAdImpression(InneractiveAdSpot adSpot) {
        outer.config.onAdShow(outer.adBase);
    }

    public void onAdClicked(InneractiveAdSpot adSpot) {
        outer.config.onAdClicked(outer.adBase);
    }

    public void onAdDismissed(InneractiveAdSpot adSpot) {
        // Clearing isShowing first makes isReady false. A failure while destroying the spot is
        // reported as an error without stopping the close callbacks below.
        outer.isShowing = false;
        try {
            if (outer.adSpot != null) {
                outer.adSpot.destroy();
            }
        } catch (Exception e) {
            outer.config.onAdError(outer.adBase, "destroy", e);
        }
        // onAutoShowDismissed goes only to auto-shown ads and comes before onAdClosed, which every
        // dismissal reaches.
        if (outer.autoShow) {
            outer.config.onAutoShowDismissed(outer.adBase);
        }
        outer.config.onAdClosed(outer.adBase);
    }

    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveVideo", "createEventListener", "inneractive", "banner", outer.adBase.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
    }

    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveVideo", "createEventListener", "inneractive", "banner", outer.adBase.page, "inneractive EventsListener onAdWillOpenExternalApp");
    }
}
