/*
 * Decides whether a task counts as active by trying four checks in order: a state of ACTIVITY or
 * RUNNING; turning an INACTIVITY task active in place; and two revival attempts delegated to
 * TaskActiveManager. The checks stop at the first success, so the later ones, which may change the
 * task, run only when all earlier ones fail.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator2.TaskActiveManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.util.TaskState;

public class TaskStateChecker {

    private TaskStateChecker() {
    }


    private static final TaskStateChecker instance = new TaskStateChecker();

    public static TaskStateChecker getInstance() {
        return instance;
    }

    /**
     * For example, state INACTIVITY returns true after setting the task to ACTIVITY, and
     * TaskActiveManager is never consulted. On failure the debug log reads cachedTask's id.
     */
    public boolean checkTaskActive(Task cachedTask, TaskState taskState) {
        boolean status = false;
        if (isActiveState(taskState)) {
            status = true;
        }

        if (!status) {
            status = activateInactiveTask(cachedTask, taskState);
        }
        if (!status) {
            status = isCachedTask(cachedTask, taskState);
        }
        if (!status) {
            status = isStoredTask(cachedTask, taskState);
        }
        if (Logger.isDebug() && !status) {
            Logger.logInfo("task unActivity task,taskId:" + cachedTask.getId());
        }
        return status;
    }

    /**
     * Changes the cached task's state in place. Any other state leaves the task unchanged and
     * returns false.
     */
    public boolean activateInactiveTask(Task cachedTask, TaskState taskState) {
        if (TaskState.INACTIVITY.equals(taskState)) {
            cachedTask.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }

    public boolean isCachedTask(Task cachedTask, TaskState taskState) {
        return TaskActiveManager.getInstance().activateNextBranch(cachedTask, taskState);
    }

    public boolean isStoredTask(Task cachedTask, TaskState state) {
        return TaskActiveManager.getInstance().reliveTask(cachedTask, state);
    }

    public boolean isActiveState(TaskState taskState) {
        boolean status = false;
        if (TaskState.ACTIVITY.equals(taskState) || TaskState.RUNNING.equals(taskState)) {
            status = true;
        }
        return status;
    }
}
