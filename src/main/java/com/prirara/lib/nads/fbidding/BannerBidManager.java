package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.plugin.UiContext;

class BannerBidManager implements FBAdBidRequest.BidResponseCallback {
   final BannerAd owner;

   BannerBidManager(BannerAd owner) {
      this.owner = owner;
   }

   @Override
   public void handleBidResponse(FBAdBidResponse response) {
      // Bid responses are handled on the UI thread, so UiContext.activity must be set when a
      // response arrives.
      UiContext.activity.runOnUiThread(new BannerBidResponseTask(this, response));
   }
}
