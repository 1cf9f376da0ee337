// Stand-in for the Facebook BiddingKit SDK: only what this project calls.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50,
    INTERSTITIAL,
    NATIVE,
    REWARDED_VIDEO
}
