package com.prirara.lib.task;

import android.content.Context;

/**
 * 任务完成的回调接口
 */
public interface TaskRewardListener {
    /**
     * 指定类型的任务奖励量
     * @param context
     * @param taskType 任务类型
     * @param rewards 奖励量
     */
    void onReward(Context context, String taskType, int rewards);
}
