/*
 * Play callback for one Vungle native holder. Start and end are logged, and at end the rendered
 * view is taken out of the holder's layout. An error starts init when the SDK is not up and is
 * reported for the configured native ad of the placement.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

class VungleNativePlayCallback implements PlayAdCallback {

    final VungleNativeAdHolder ad;

    VungleNativePlayCallback(VungleNativeAdHolder ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String placementId) {
        // Start is only logged; the holder reports the show itself after rendering.
        Logger.logInfo("NGAds_Vungle onAdStart placementId" + placementId);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

        Logger.logInfo("NGAds_Vungle onAdEnd placementId" + placementId + "; completed: " + completed + "; isCTAClicked: " + isCTAClicked);

        // No click or close is reported for native ads. The view is removed only when both the ad
        // and the view are set, and nativeView keeps its reference afterwards.
        if (ad.nativeAd != null && ad.nativeView != null) {
            ad.adLayout.removeView(ad.nativeView);
            ad.nativeAd = null;
        }
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        if (throwable != null && throwable instanceof VungleException) {
            // code 9: SDK not initialized
            if (((VungleException) throwable).getExceptionCode() == 9) {
                VungleInitializer.init();
            }
        }
        // Reported through the holder's config with the throwable's message as text.
        AdBase nativeAd = VungleInitializer.getAdByPlacement("native", placementId);
        ad.config.reportError(nativeAd, throwable.getLocalizedMessage(), null);
    }
}
