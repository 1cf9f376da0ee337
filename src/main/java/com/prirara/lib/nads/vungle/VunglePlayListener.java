/*
 * Receives Vungle playback callbacks for one VungleVideoAd, clearing its isShowing flag on start,
 * end or error and reporting each stage through the ad's config.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.ads.model.AdBase;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

class VunglePlayListener implements PlayAdCallback {

    final VungleVideoAd owner;

    VunglePlayListener(VungleVideoAd ownerAd) {
        owner = ownerAd;
    }

    @Override
    public void onAdStart(String placementId) {
        owner.isShowing = false;
        AdBase adBase = VungleInitializer.getAdByPlacement("video", placementId);
        owner.config.reportShow(adBase);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        owner.isShowing = false;
        AdBase adBase = VungleInitializer.getAdByPlacement("video", placementId);
        // On end the order is reward, then click, then close. The reward is reported only for a
        // completed view while the owner's autoShow is set; close is always reported.
        if (completed && owner.autoShow) {
            owner.config.reportRewarded(adBase);
        }
        if (isCTAClicked) {
            owner.config.reportClick(adBase);
        }
        owner.config.reportClose(adBase);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        if (throwable != null && throwable instanceof VungleException) {
            // As on load, a not-initialized error reruns SDK initialization before the error is
            // reported.
            if (((VungleException) throwable).getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleInitializer.init();
            }
        }
        owner.isShowing = false;
        AdBase adBase = VungleInitializer.getAdByPlacement("video", placementId);
        owner.config.reportError(adBase, throwable != null ? throwable.getLocalizedMessage() : null, null);
    }

}
