package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.plugin.GdprManager;

class BannerBidManager implements FBAdBidRequest.BidResponseCallback {
   final BannerAd owner;

   BannerBidManager(BannerAd owner) {
      this.owner = owner;
   }

   @Override
   public void handleBidResponse(FBAdBidResponse response) {
      // Bid responses are handled on the UI thread, so GdprManager.currentActivity must be set when a
      // response arrives.
      GdprManager.currentActivity.runOnUiThread(new BannerBidResponseTask(this, response));
   }
}
