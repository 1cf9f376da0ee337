/*
 * Forwards UP rewarded video playback events one to one to the owning UpRewardVideoAd's ad
 * listener, using its current adData.
 */
package com.prirara.lib.ads.upltv;

import com.prirara.lib.common.Logger;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;

class UpRewardCallback implements UPRewardVideoAdListener {

    final UpRewardVideoAd owner;

    UpRewardCallback(UpRewardVideoAd owner){
        this.owner = owner;
    }

    @Override
    public void onVideoAdClicked() {
        owner.adListener.onAdClicked(owner.adData);
    }

    @Override
    public void onVideoAdClosed() {
        owner.adListener.onAdClosed(owner.adData);
    }

    @Override
    public void onVideoAdDisplayed() {
        owner.adListener.onAdShow(owner.adData);
    }

    @Override
    public void onVideoAdReward() {
        owner.adListener.onRewarded(owner.adData);
    }

    /**
     * A withheld reward is only logged in debug builds and no listener call is made, so only
     * onVideoAdReward reports a reward.
     */
    @Override
    public void onVideoAdDontReward(String reason) {
        if (Logger.isDebug())
            Logger.logAd(owner.adData.name, owner.adData.type, owner.adData.page, "ad not rewarded!because " + reason);
    }
}
