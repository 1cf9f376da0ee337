/*
 * Play callback for one Vungle interstitial adapter. It turns SDK start, end and error events into
 * show, click and close, or error reports for the configured interstitial of the placement,
 * clearing isShowing in each case.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

class VungleInterstitialPlayCallback implements PlayAdCallback {
    final VungleInterstitialAd ad;

    VungleInterstitialPlayCallback(VungleInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String placementId) {
        // Cleared on start, so the load-time isShowing mark lasts only until playback begins.
        ad.isShowing = false;
        AdBase nativeAd = VungleInitializer.getAdByPlacement("interstitial", placementId);
        ad.config.reportShow(nativeAd);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        ad.isShowing = false;
        AdBase nativeAd = VungleInitializer.getAdByPlacement("interstitial", placementId);
        // A click is reported only when the call-to-action was tapped, and always before close;
        // the completed flag is not used.
        if (isCTAClicked) {
            ad.config.reportClick(nativeAd);
        }
        ad.config.reportClose(nativeAd);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        if (throwable != null && throwable instanceof VungleException) {
            // code 9: SDK not initialized
            if (((VungleException) throwable).getExceptionCode() == 9) {
                VungleInitializer.init();
            }
        }
        // An SDK-not-up error starts init, but the ad is not played again.
        ad.isShowing = false;
        AdBase nativeAd = VungleInitializer.getAdByPlacement("interstitial", placementId);
        ad.config.reportError(nativeAd, throwable.getLocalizedMessage(), null);
    }
}
