/*
 * Load callback for one Vungle native holder. Each result clears loading and reports success or
 * error through the holder's config for the configured native ad of the placement.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleNativeLoadCallback implements LoadAdCallback {
    final VungleNativeAdHolder ad;

    VungleNativeLoadCallback(VungleNativeAdHolder ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoad(final String placementId) {
        ad.isLoading = false;
        // Resolves the report target by the "native" key, so the reported ad comes from
        // configuration, not from the holder's adBase.
        AdBase nativeAd = VungleInitializer.getAdByPlacement("native", placementId);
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
        AdBase nativeAd = VungleInitializer.getAdByPlacement("native", placementId);
        // The throwable's message becomes the error text; the throwable itself is not passed on.
        ad.config.reportError(nativeAd, throwable.getLocalizedMessage(), null);
    }
}
