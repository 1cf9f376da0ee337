// Stand-in for the Facebook BiddingKit SDK: only what this project calls.
package com.facebook.bidding;

public class FBAdBidResponse {
}
