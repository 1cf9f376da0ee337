/*
 * Takes each video bid response from the bid request and reruns it as a VideoBidResponseTask on
 * the current activity's UI thread.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.plugin.GdprManager;

class VideoBidCallback implements FBAdBidRequest.BidResponseCallback {

    final VideoBidAdapter owner;

    VideoBidCallback(VideoBidAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse response) {
        GdprManager.currentActivity.runOnUiThread(new VideoBidResponseTask(this, response));
    }
}
