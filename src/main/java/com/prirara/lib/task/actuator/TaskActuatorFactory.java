/*
 * Creates a fresh actuator for a task, chosen by the type string that TaskUtils.getTaskType
 * returns.
 */
package com.prirara.lib.task.actuator;

import android.text.TextUtils;

import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.util.TaskUtils;

/**
 * @Description: 任务类型跳转工厂，把对应的任务分配给对应的 TaskActuator 类型
 */
public class TaskActuatorFactory {

    /**
     * 根据任务类型创建对应的 TaskActuator
     * @param task 需要执行的任务
     * @return 对应的 {@link TaskActuator}，没有匹配的类型时为 null
     */
    public static TaskActuator create(Task task) {
        TaskActuator actuator = null;
        String taskType = TaskUtils.getTaskType(task);
        if (TextUtils.isEmpty(taskType)) return null;
        // Matching is exact and case-sensitive; an empty type or one outside app, web, share,
        // read, shop and follow yields null, so callers must check the result.
        switch (taskType) {
            case "app":
                actuator = new AppTaskActuator();
                break;
            case "web":
                actuator = new WebTaskActuator();
                break;
            case "share":
                actuator = new ShareTaskActuator();
                break;
            case "read":
                actuator = new ReadTaskActuator();
                break;
            case "shop":
                actuator = new ShopTaskActuator();
                break;
            case "follow":
                actuator = new FollowTaskActuator();
                break;
        }
        return actuator;
    }
}
