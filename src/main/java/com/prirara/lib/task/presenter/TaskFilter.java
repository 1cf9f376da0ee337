package com.prirara.lib.task.presenter;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator2.FollowTaskFilter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskTargeting;
import java.util.ArrayList;

/**
 * 任务过滤器基类
 * 用于过滤任务列表，包括安装检查、策略检查、过期检查、权重检查等
 */
public abstract class TaskFilter {

    /**
     * 过滤任务列表
     *
     * @param sourceList 源任务列表
     * @param taskList   需要过滤的任务列表
     * @return 过滤后的任务列表
     */
    public ArrayList<Task> filterTaskList(ArrayList<Task> sourceList, ArrayList<Task> taskList) {
        // A null list is returned unchanged. If the follow-limit filtering throws, the unfiltered
        // list is returned instead.
        if (taskList != null) {
            try {
                return FollowTaskFilter.getInstance().applyFollowLimit(sourceList, taskList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return taskList;
    }

    /**
     * 执行安装检查过滤
     *
     * @param task 任务
     * @return 是否需要过滤掉该任务
     */
    public boolean filterInstallApp(Task task) {
        // A true result means the task is filtered out. Logging happens only in debug builds and
        // only for filtered tasks.
        boolean filtered = FollowTaskFilter.getInstance().isFollowAppTask(task);
        if (Logger.isDebug()) {
            if (filtered) Logger.logInfo("task filterInstallApp,taskId:" + task.getId());
        }
        return filtered;
    }

    /**
     * 执行策略检查过滤
     *
     * @param task    任务
     * @param setting 投放策略
     * @return 是否需要过滤
     */
    public boolean filterTactics(Task task, TaskTargeting setting) {
        // The result of shouldFilter is returned as the filter flag.
        boolean filtered = FollowTaskFilter.getInstance().shouldFilter(task, setting);
        if (Logger.isDebug()) {
            if (filtered) Logger.logInfo("task filterTactics,taskId:" + task.getId());
        }
        return filtered;
    }

    /**
     * 检查任务是否过期
     *
     * @param task 任务
     * @return 是否过期
     */
    public boolean filterExpireTask(Task task) {
        // A true result means the task is expired and filtered out.
        boolean filtered = FollowTaskFilter.getInstance().isExpired(task);
        if (Logger.isDebug()) {
            if (filtered) Logger.logInfo("task filterExpireTask,taskId:" + task.getId());
        }
        return filtered;
    }

    /**
     * 检查任务权重
     *
     * @param task 任务
     * @return 是否过滤
     */
    public boolean filterWeight(Task task) {
        // Weight zero or negative filters the task out. Weight 1 keeps it.
        boolean filtered = task.getWeight() <= 0;
        if (Logger.isDebug()) {
            if (filtered) Logger.logInfo("task filterWeight,taskId:" + task.getId());
        }
        return filtered;
    }
}
