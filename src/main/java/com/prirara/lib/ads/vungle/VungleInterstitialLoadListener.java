/*
 * Load callbacks for VungleInterstitial. Success records the load time, clears loading and reports
 * the ad data. An error first restarts SDK init when its code is 9, then reports the error and
 * calls reloadAd only for the adapter's current placement.
 */
package com.prirara.lib.ads.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleInterstitialLoadListener implements LoadAdCallback {
    final VungleInterstitial owner;

    VungleInterstitialLoadListener(VungleInterstitial adapter) {
        owner = adapter;
    }

    @Override
    public void onAdLoad(String placement) {
        owner.timestamp = System.currentTimeMillis();
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onError(String placement, Throwable throwable) {
        try {
            // Any other Throwable fails this cast, and the placement check below still runs.
            VungleException ve = (VungleException) throwable;
            // error code 9 triggers a fresh SDK init
            if (ve.getExceptionCode() == 9) {
                VungleSdk.getInstance().initVungle();
            }
        } catch (ClassCastException e) {
            // not a VungleException
        }

        // Errors for other placements get no report beyond the init restart.
        if (placement.equals(owner.placementId)) {
            owner.adListener.onAdError(owner.adData, throwable.getMessage(), null);
            owner.reloadAd();
        }
    }
}
