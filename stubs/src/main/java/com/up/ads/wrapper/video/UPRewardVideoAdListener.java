// Stand-in for the UPLTV SDK: only what the project uses.
package com.up.ads.wrapper.video;

public interface UPRewardVideoAdListener {
    void onVideoAdClicked();
    void onVideoAdClosed();
    void onVideoAdDisplayed();
    void onVideoAdReward();
    void onVideoAdDontReward(String reason);
}
