/*
 * Turns Tapjoy placement callbacks for a TapjoyVideo into config events and keeps the owner's
 * isLoading, isShowing and videoCompleted flags in step. A load ends with onRequestFailure or
 * onContentReady, and both clear isLoading. Only ready content sets isShowing and reports success.
 * On dismiss, the reward is decided from autoShow and videoCompleted before the close event.
 */
package com.prirara.lib.nads.tapjoy;

import com.prirara.lib.common.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class VideoPlacementListener implements TJPlacementListener {

    final TapjoyVideo owner;

    VideoPlacementListener(TapjoyVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        // Only logs; the outcome of the request arrives later through onContentReady or
        // onRequestFailure.
        if (placement.isContentAvailable()) {
            if (Logger.isDebug()) {
                Logger.logInfo("TapjoyVideo has ad but not download finished!");
            }
        } else {
            // 内容未准备好显示
            if (Logger.isDebug()) {
                Logger.logInfo("TapjoyVideo has no ad!");
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError tjError) {
        if (Logger.isDebug()) {
            Logger.logInfo("TapjoyVideo onRequestFailure!");
        }
        owner.isLoading = false;
        if (tjError != null) {
            // A null TJError still produces an error event, with the plain text "error".
            owner.config.onAdError(owner.adBase, "error code =" + tjError.code + ",msg=" + tjError.message, null);
        } else {
            owner.config.onAdError(owner.adBase, "error", null);
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        owner.isLoading = false;

        // 内容已成功下载。可以显示了。
        if (placement.isContentReady()) {
            owner.isShowing = true;
            if (Logger.isDebug()) {
                Logger.logInfo("TapjoyVideo ad download finished!!");
            }
            owner.config.onAdLoadSucceed(owner.adBase);
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("TapjoyVideo ad not download finished!!");
            }
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest actionRequest, String productId) {
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest actionRequest, String itemId, int quantity) {
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        // Clearing isShowing keeps isReady false until the next onContentReady.
        owner.isShowing = false;
        owner.config.onAdShow(owner.adBase);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        owner.isShowing = false;
        // The reward needs autoShow and an onVideoComplete for this show. It is reported before
        // the close event.
        if (owner.autoShow && owner.videoCompleted) {
            owner.config.onAdRewarded(owner.adBase);
        }
        // Reset on every dismiss, so a completion from one show cannot reward the next.
        owner.videoCompleted = false;
        owner.config.onAdClosed(owner.adBase);
    }
}
