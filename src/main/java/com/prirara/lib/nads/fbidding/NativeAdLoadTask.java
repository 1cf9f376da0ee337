/*
 * Loads the native ad for one stored bid: an ad is built for the bid's placement id, given a
 * listener bound to that entry, reported to config as starting, then loaded from the bid payload.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.ads.NativeAd;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;

class NativeAdLoadTask implements Runnable {

    final FbiddingNativeAdapter owner;
    final BiddingAd bidEntry;

    NativeAdLoadTask(FbiddingNativeAdapter owner, BiddingAd bidEntry) {
        this.owner = owner;
        this.bidEntry = bidEntry;
    }

    @Override
    public void run() {
        NativeAd fbAd = new NativeAd(AppInitializer.application, bidEntry.bidResponse.getPlacementId());
        fbAd.setAdListener(owner.new BidAdListener(bidEntry));
        owner.config.onAdStartLoad(owner.adBase);
        fbAd.loadAdFromBid(bidEntry.bidResponse.getPayload());
    }
}
