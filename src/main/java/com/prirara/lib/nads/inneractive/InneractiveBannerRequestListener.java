/*
 * Receives the results of the banner adapter's ad requests. On success for the adapter's own spot,
 * it attaches an events listener, binds the ad into bannerLayout and, if the spot is ready, sets
 * isShowing and reports onLoadSuccess. A response for any other spot is reported as a load
 * failure. A failed request clears both flags and passes the error code text to config.onError.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.prirara.lib.common.Logger;

class InneractiveBannerRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveBannerAdapter adapter;

    InneractiveBannerRequestListener(InneractiveBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
        adapter.isLoading = false;
        // Spots other than the one stored in the adapter are rejected, so a response for another
        // spot is never bound into the current layout.
        if (adSpot != adapter.spot) {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveBanner", "createRequestListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "Wrong Banner Spot: " + "Received - " + adSpot + ", Actual - " + adapter.spot);
            }

            adapter.isShowing = false;
            adapter.config.onLoadFailed(adapter.adBase);
            return;
        }

        // The cast relies on the adapter adding an InneractiveAdViewUnitController to this spot.
        InneractiveAdViewUnitController adUnitController = (InneractiveAdViewUnitController) adapter.spot.getSelectedUnitController();

        adUnitController.setEventsListener(adapter.createEventListener());
        adUnitController.bindView(adapter.bannerLayout);

        boolean isReady = adapter.spot.isReady();
        if (isReady) {
            adapter.isShowing = true;
            adapter.config.onLoadSuccess(adapter.adBase);

        } else {
            // A success without a ready spot leaves isShowing false and sends no config callback,
            // so callers see neither success nor failure.
            adapter.isShowing = false;
            Logger.logDetail("InnerActiveBanner", "createRequestListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "Ad load Succeded ,But not Ad for give you!_->" + adSpot.getAdContent());
        }

    }

    @Override
    public void onInneractiveFailedAdRequest(final InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createRequestListener", adapter.adBase.name, "banner", adapter.adBase.page, "inneractive " + "Banner loadAd fail " + "errorcode: " + errorCode);
        }

        adapter.isShowing = false;
        adapter.isLoading = false;
        adapter.config.onError(adapter.adBase, errorCode.toString(), null);
    }

}
