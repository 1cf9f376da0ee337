/*
 * Receives the Facebook bid response for FbiddingInterstitial and moves its handling onto the UI
 * thread of GdprManager.currentActivity, wrapped in a BidResponseTask together with this callback.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.plugin.GdprManager;

class FbiddingBidCallback implements FBAdBidRequest.BidResponseCallback {
    final FbiddingInterstitial owner;

    FbiddingBidCallback(FbiddingInterstitial interstitial) {
        this.owner = interstitial;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
        GdprManager.currentActivity.runOnUiThread(new BidResponseTask(this, fbAdBidResponse));
    }
}
