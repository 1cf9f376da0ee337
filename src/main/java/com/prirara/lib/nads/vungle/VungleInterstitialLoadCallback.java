/*
 * Load callback for one Vungle interstitial adapter. Each result clears loading, resolves the
 * configured interstitial for the placement and reports success or error through the adapter's
 * config.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleInterstitialLoadCallback implements LoadAdCallback {

    final VungleInterstitialAd ad;

    VungleInterstitialLoadCallback(VungleInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoad(final String placementId) {
        ad.isLoading = false;
        // isShowing is set on load; the play callback clears it on start, end or error.
        ad.isShowing = true;
        AdBase nativeAd = VungleInitializer.getAdByPlacement("interstitial", placementId);
        ad.config.reportLoadSuccess(nativeAd);
    }

    @Override
    public void onError(final String placementId, final Throwable throwable) {
        if (throwable != null && throwable instanceof VungleException) {
            // code 9: SDK not initialized
            if (((VungleException) throwable).getExceptionCode() == 9) {
                VungleInitializer.init();
            }
        }
        ad.isLoading = false;
        ad.isShowing = false;
        AdBase nativeAd = VungleInitializer.getAdByPlacement("interstitial", placementId);
        // The throwable's message becomes the error text; the throwable itself is not passed on.
        ad.config.reportError(nativeAd, throwable.getLocalizedMessage(), null);
    }
}
