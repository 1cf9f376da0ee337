/*
 * Receives Vungle load results for one VungleVideoAd, clearing its isLoading flag and reporting
 * success or error through the ad's config for the AdBase registered to that placement.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleLoadListener implements LoadAdCallback {

    final VungleVideoAd owner;

    VungleLoadListener(VungleVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoad(String placementId) {
        owner.isLoading = false;
        // Success sets isShowing to true. VunglePlayListener clears that flag when playback
        // starts, ends or fails.
        owner.isShowing = true;
        AdBase adBase = VungleInitializer.getAdByPlacement("video", placementId);
        owner.config.reportLoadSuccess(adBase);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        owner.isLoading = false;
        owner.isShowing = false;
        if (throwable != null && throwable instanceof VungleException) {
            // An uninitialized-SDK error starts VungleInitializer.init before the error is
            // reported; the load itself is not retried here.
            if (((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleInitializer.init();
            }
        }
        AdBase adBase = VungleInitializer.getAdByPlacement("video", placementId);
        owner.config.reportError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
    }

}
