/*
 * Receives the Adjust purchase SDK's verification result and turns it into Adjust events. The
 * state is first reported to the caller's PurchaseCallBack as a code. A revenue token is then
 * looked up in AdjustPurchaseTracker.revenueEventTokens, and one event carrying the order ID and
 * revenue is sent through AdjustTracker. A passed purchase may also produce a second, per-SKU
 * event from skuEventTokens. Both maps are filled by AdjustPurchaseTracker before the verification
 * call that creates this listener.
 */
package com.prirara.lib.data.analysis;

import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.prirara.lib.common.Logger;
import com.prirara.lib.data.analysis.platform.AdjustTracker;
import com.prirara.lib.data.params.PurchaseInfo;

final class PurchaseVerificationListener implements OnADJPVerificationFinished {

    final PurchaseCallBack callback;
    /**
     * verifyPurchase only creates this listener for a non-null info that has a currency code and a
     * positive price.
     */
    final PurchaseInfo purchaseInfo;

    PurchaseVerificationListener(PurchaseCallBack callBack, PurchaseInfo info) {
        this.callback = callBack;
        this.purchaseInfo = info;
    }


    @Override
    public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {
        AdjustEvent event;
        // Although listed first, default only catches states without their own case: not-verified
        // and any other state, reported as code 3.
        switch (verificationInfo.getVerificationState()) {
            default:
                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateNotVerified");
                }
                // The callback fires before the token lookup, so the caller hears the outcome even
                // when no event is sent; a null callback is allowed.
                if (callback != null) {
                    callback.onVerificationFinished(3, verificationInfo.getMessage());
                }
                if (AdjustPurchaseTracker.revenueEventTokens.containsKey("other")) {
                    event = new AdjustEvent(AdjustPurchaseTracker.revenueEventTokens.get("other"));
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("AdjustPurchase -  has not set RevenueEventNotVerifiedToken");
                    }
                    // Without a token for this outcome nothing is sent to Adjust.
                    return;
                }
                break;
            case ADJPVerificationStateUnknown:
                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateUnknown");
                }
                if (callback != null) {
                    callback.onVerificationFinished(2, verificationInfo.getMessage());
                }
                if (AdjustPurchaseTracker.revenueEventTokens.containsKey("unknow")) {
                    event = new AdjustEvent(AdjustPurchaseTracker.revenueEventTokens.get("unknow"));
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("AdjustPurchase -  has not set RevenueEventUnknownToken");
                    }
                    return;
                }
                break;
            case ADJPVerificationStateFailed:
                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateFailed");
                }
                if (callback != null) {
                    callback.onVerificationFinished(1, verificationInfo.getMessage());
                }
                if (AdjustPurchaseTracker.revenueEventTokens.containsKey("failed")) {
                    event = new AdjustEvent(AdjustPurchaseTracker.revenueEventTokens.get("failed"));
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("AdjustPurchase -  has not set RevenueEventFailedToken");
                    }
                    return;
                }
                break;
            case ADJPVerificationStatePassed:
                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStatePassed");
                }
                if (callback != null) {
                    callback.onVerificationFinished(0, verificationInfo.getMessage());
                }

                String sk = purchaseInfo.getSku();
                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  statistics sku: " + sk);
                }
                // The SKU event does not depend on the "success" token: it is sent whenever the
                // SKU has a token, even if the method then returns without a revenue event.
                if (AdjustPurchaseTracker.skuEventTokens.containsKey(sk)) {
                    AdjustEvent skEvent = new AdjustEvent(AdjustPurchaseTracker.skuEventTokens.get(sk));
                    skEvent.setOrderId(purchaseInfo.getOrderId());
                    skEvent.addCallbackParameter("orderId", purchaseInfo.getOrderId());
                    // The stored price is divided by one million, so 4990000 becomes 4.99 in the
                    // purchase's currency.
                    skEvent.setRevenue(purchaseInfo.getPrice() / 1000000D, purchaseInfo.getPriceCurrencyCode());
                    AdjustTracker.sendEvent(skEvent);
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("AdjustPurchase -  statistics sku is not included!");
                    }
                }

                if (AdjustPurchaseTracker.revenueEventTokens.containsKey("success")) {
                    event = new AdjustEvent(AdjustPurchaseTracker.revenueEventTokens.get("success"));
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("AdjustPurchase -  has not set RevenueEventPassedToken");
                    }
                    return;
                }
                break;
        }
        if (Logger.isDebug()) {
            Logger.logInfo("AdjustPurchase -  start trackEvent of adjust purchase --");
        }
        // Shared tail for every case that found a token. The order ID is set both as the event's
        // order ID and as an "orderId" callback parameter, and revenue is scaled the same way as
        // for the SKU event.
        event.setOrderId(purchaseInfo.getOrderId());
        event.addCallbackParameter("orderId", purchaseInfo.getOrderId());
        event.setRevenue(purchaseInfo.getPrice() / 1000000D, purchaseInfo.getPriceCurrencyCode());
        AdjustTracker.sendEvent(event);

    }
}
