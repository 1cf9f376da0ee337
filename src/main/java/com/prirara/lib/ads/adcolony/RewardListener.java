package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Reports a reward with the holder's adData. The reward object itself is not inspected.
 */
class RewardListener implements AdColonyRewardListener {
    final AdColonyVideoProvider.VideoHolder holder;

    RewardListener(AdColonyVideoProvider.VideoHolder target) {
        this.holder = target;
    }

    public void onReward(AdColonyReward reward) {
        holder.outer.adListener.onRewarded(holder.adData);
    }
}
