package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Reports a reward with the holder's adData when the reward object marks it as successful.
 */
class RewardListener implements AdColonyRewardListener {
    final AdColonyVideoProvider.VideoHolder holder;

    RewardListener(AdColonyVideoProvider.VideoHolder target) {
        this.holder = target;
    }

    public void onReward(AdColonyReward reward) {
        if (!reward.success()) {
            return;
        }
        holder.outer.adListener.onRewarded(holder.adData);
    }
}
