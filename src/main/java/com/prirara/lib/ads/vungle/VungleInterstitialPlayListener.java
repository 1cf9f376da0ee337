/*
 * Play callbacks for VungleInterstitial that pass start, click, close and error to the adapter's
 * listener, each only for the adapter's current placement. At the end, a click is reported first
 * when the call to action was tapped, then the close. Errors with code 9 also restart SDK init.
 */
package com.prirara.lib.ads.vungle;

import com.prirara.lib.common.Logger;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

class VungleInterstitialPlayListener implements PlayAdCallback {
    final VungleInterstitial owner;

    VungleInterstitialPlayListener(VungleInterstitial adapter) {
        owner = adapter;
    }

    @Override
    public void onAdStart(String placement) {
        if (placement.equals(owner.placementId)) {
            owner.adListener.onAdShow(owner.adData);
        }
    }

    @Override
    public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        if (placement.equals(owner.placementId)) {
            // wasSuccessfulView is not used here; only the video play listener reports a reward.
            if (wasCallToActionClicked) {
                owner.adListener.onAdClicked(owner.adData);
            }
            owner.adListener.onAdClosed(owner.adData);
        }
    }

    @Override
    public void onError(String placement, Throwable throwable) {
        try {
            VungleException ve = (VungleException) throwable;
            // error code 9 triggers a fresh SDK init
            if (ve.getExceptionCode() == 9) {
                VungleSdk.getInstance().initVungle();
            }
        } catch (ClassCastException e) {
            if (Logger.isDebug()) {
                Logger.logInfo(e.getMessage());
            }
        }
        // placementId is the receiver here, so a null placement gives false.
        if (owner.placementId.equals(placement)) {
            owner.adListener.onAdError(owner.adData, throwable.getMessage(), null);
        }
    }
}
