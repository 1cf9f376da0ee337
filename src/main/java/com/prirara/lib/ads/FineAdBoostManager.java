package com.prirara.lib.ads;

import com.prirara.lib.adboost.InterstitialAd;

/**
 * Facade over the self ads (adboost) for the ad stacks: whether a self interstitial is ready, and
 * showing it as the gift.
 */
public class FineAdBoostManager {
    private static final FineAdBoostManager instance = new FineAdBoostManager();

    public static FineAdBoostManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return InterstitialAd.hasInterstitial(null);
    }

    public void showGift(String type) {
        if ("interstitial".equals(type) && isReady()) {
            InterstitialAd.getInstance().loadAd();
            InterstitialAd.getInstance().show(null);
        }
    }
}
