/*
 * Forwards each bid response from the bid request callback to the UI thread of
 * GdprManager.currentActivity, wrapped in a NativeBidResponseTask together with this forwarder.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.plugin.GdprManager;

class BidResponseForwarder implements FBAdBidRequest.BidResponseCallback {
    final FbiddingNativeAdapter owner;

    BidResponseForwarder(FbiddingNativeAdapter adap) {
        this.owner = adap;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
        GdprManager.currentActivity.runOnUiThread(new NativeBidResponseTask(this, fbAdBidResponse));
    }
}
