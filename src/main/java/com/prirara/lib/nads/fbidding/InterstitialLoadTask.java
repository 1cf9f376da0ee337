/*
 * Loads the interstitial ad for one bid when run. It creates an InterstitialAd for the bid's
 * placement id, attaches the owner's InterstitialListener bound to that bid, reports load start,
 * then loads from the bid payload.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.ads.InterstitialAd;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;

class InterstitialLoadTask implements Runnable {
    final FbiddingInterstitial owner;
    final BiddingAd bid;

    InterstitialLoadTask(FbiddingInterstitial instance, BiddingAd bidAd) {
        owner = instance;
        bid = bidAd;
    }

    @Override
    public void run() {
        InterstitialAd ad = new InterstitialAd(AppInitializer.application, bid.bidResponse.getPlacementId());
        ad.setAdListener(owner.new InterstitialListener(bid));
        owner.config.onLoadStart(owner.adBase);
        ad.loadAdFromBid(bid.bidResponse.getPayload());
    }
}
