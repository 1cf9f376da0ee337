/*
 * Turns Tapjoy placement events into calls on the owning TapjoyVideoAd's ad listener and updates
 * the owner's loading and shown flags. A request first succeeds or fails. On failure the owner
 * reloads, while on success loading is cleared only when no content exists. Content becoming ready
 * sets shown, which isAdReady returns, and showing or dismissing the content clears it again.
 */
package com.prirara.lib.ads.tapjoy;

import com.prirara.lib.common.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class TapjoyPlacementCallback implements TJPlacementListener {
    final TapjoyVideoAd owner;

    TapjoyPlacementCallback(TapjoyVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        // Available content is not yet ready to show, so loading stays true until onContentReady
        // arrives.
        if (placement.isContentAvailable()) {
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo has ad but not download finished!");
        } else {
            {
                if (Logger.isDebug())
                    Logger.logInfo("TapjoyVideo has no ad!");
                owner.loading = false;
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError e) {
        if (Logger.isDebug())
            Logger.logInfo("TapjoyVideo video onRequestFailure!");
        // The failure is reported as no fill, and the owner's reloadAd is called after the error
        // details are logged.
        owner.adListener.onAdNoFound(owner.adData);

        if (e != null && Logger.isDebug()) {
            Logger.logInfo("TapjoyVideo Code = " + e.code);
            Logger.logInfo("TapjoyVideo msg = " + e.message);
        }
        owner.reloadAd();
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Loading ends here whether or not the download finished, and only ready content makes
        // isAdReady true through shown.
        owner.loading = false;
        if (placement.isContentReady()) {
            owner.shown = true;
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo ad download finished!!");
            owner.adListener.onAdLoadSucceeded(owner.adData, TapjoyVideoAd.getInstance());
        } else {
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo ad not download finished!!");
        }
    }


    @Override
    public void onContentShow(TJPlacement placement) {
        owner.shown = false;
        owner.adListener.onAdShow(owner.adData);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        owner.shown = false;
        // Every dismissal is reported as rewarded before it is reported as closed, whether or not
        // the video completed.
        owner.adListener.onRewarded(owner.adData);
        owner.adListener.onAdClosed(owner.adData);
    }


    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest actionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest actionRequest, String s, int i) {

    }


}
