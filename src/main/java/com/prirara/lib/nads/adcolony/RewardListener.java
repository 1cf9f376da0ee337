package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Forwards SDK rewards for the owning video adapter.
 */
class RewardListener implements AdColonyRewardListener {
    final AdColonyVideo.VideoHolder owner;

    RewardListener(AdColonyVideo.VideoHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // The reward is reported only while the adapter's autoShow is set and the SDK marks it
        // as successful. Otherwise it is dropped.
        if (owner.getAdapter().autoShow && reward.success()) {
            owner.getAdapter().config.onRewarded(owner.adBase);
        }
    }
}
