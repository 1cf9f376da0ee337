package com.prirara.lib.plugin;

import android.content.Context;

/**
 * 奖励监听接口，用于接收奖励回调
 * Interface for receiving reward callbacks
 */
public interface RewardListener {

    /**
     * 触发奖励的回调方法
     * Called when a reward is given
     *
     * @param context      - 当前的上下文 The current context
     * @param rewardAmount - 奖励的数量 The amount of the reward
     */
    void onReward(Context context, int rewardAmount);
}
