/*
 * Times how long a user must spend on a task before it counts as done. scheduleTask stores the
 * task as the executing task and posts TaskArrivalRunnable to fire after the experience time.
 * onExperienceArrived then hands that stored task to the actuator for its location.
 * finishCurrentTask takes the actuator's shown task, compares the seconds elapsed since the stored
 * start time with the experience time, and completes the task when enough time has passed. On
 * every path it clears the executing task and the queued arrival. submitPendingTask separately
 * reports and clears a stored install task.
 */
package com.prirara.lib.task.presenter;

import android.os.Handler;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

/**
 * 任务体验时间处理器
 * 负责处理任务的体验时长、进度更新和完成逻辑
 */
public class TaskExperiencePresenter {

    private static final TaskExperiencePresenter INSTANCE = new TaskExperiencePresenter();
    
    private final Handler handler = new Handler();
    private final Runnable arrivalRunnable = new TaskArrivalRunnable(this);

    private TaskExperiencePresenter() {
    }

    public static TaskExperiencePresenter getInstance() {
        return INSTANCE;
    }

    /**
     * 执行任务并启动定时器
     * 体验时间到达后再检查任务
     *
     * @param task 当前任务
     */
    public void scheduleTask(Task task) {
        // Only limited tasks are checked for availability and blocking. A limited task that fails
        // either check is left unscheduled and nothing is reported.
        if (TaskUtils.isLimitedTask(task)) {
            if (!TaskUtils.isTaskAvailable(task)) return;
            if (TaskUtils.isTaskBlocked(task)) return;
        }
        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
        if (taskBranch != null) {
            long experienceTime = taskBranch.getExperienceTime();
            // Experience time is in seconds, so a value of 30 becomes a delay of 30000 ms.
            if (experienceTime <= 0) {
                // 体验时间小于或等于0需要直接算完成
                TaskViewManager.getInstance().completeTask(task);
            } else {
                if (Logger.isDebug())
                    Logger.logInfo("mark execute task time, experience:" + experienceTime);
                // The task is saved before the post because onExperienceArrived reads it back from
                // TaskDataManager rather than receiving it from this call.
                TaskDataManager.getInstance().saveExecuteTask(task);
                handler.postDelayed(arrivalRunnable, experienceTime * 1000);
            }
        }
    }

    /**
     * 完成当前任务
     *
     * @param checkExperience 是否检查体验时间
     */
    public void finishCurrentTask(boolean checkExperience) {
        try {
            // takePendingTask already clears the stored executing task. The finally block clears
            // it again along with the queued arrival, so a finished or failed check leaves nothing
            // pending.
            Task task = takePendingTask();
            if (task != null) {
                if (TaskUtils.isLimitedTask(task)) {
                    if (!TaskUtils.isTaskAvailable(task)) {
                        // 任务已不能再被展示
                        cancelPendingTask();
                        return;
                    }
                    if (TaskUtils.isTaskBlocked(task)) {
                        cancelPendingTask();
                        return;
                    }
                }
                TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
                if (taskBranch != null) {
                    // checkExperience only decides whether the task is also stamped and saved as
                    // COMPLETED. completeTask runs whenever the time has elapsed, whatever the
                    // flag.
                    if (isExperienceElapsed(task, taskBranch)) {
                        if (checkExperience) {
                            markTaskCompleted(task);
                        }
                        TaskViewManager.getInstance().completeTask(task);
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null dereference anywhere in the check is printed here, and the finally block
            // still clears the pending state.
            e.printStackTrace();
        } finally {
            cancelPendingTask();
        }
    }

    /**
     * 体验时间到达，检查任务
     */
    final void onExperienceArrived() {
        // The task is read from storage rather than taken from the post, so the task checked is
        // whatever was saved last. Nothing happens if no task is stored or no actuator exists for
        // its location.
        Task task = TaskDataManager.getInstance().getExecuteTask();
        if (task != null) {
            if (Logger.isDebug()) Logger.logInfo("arrival experience time!");
            String taskLocation = task.getShowLocationType();
            TaskActuator taskActuator = TaskActuatorManager
                    .getInstance()
                    .getTaskActuator(taskLocation);
            if (taskActuator != null) {
                taskActuator.setTask(task);
                taskActuator.checkTask(AppInitializer.application);
            }
        }
    }

    /**
     * 判断任务是否满足体验时间
     *
     * @param task       任务
     * @param taskBranch 分支任务
     * @return 是否满足体验时间
     */
    private boolean isExperienceElapsed(Task task, TaskBranch taskBranch) {
        // Times are in milliseconds and the interval is truncated to whole seconds. For example, a
        // start of 10000 and a current time of 40500 give 30, which meets an experience time of
        // 30. With no experience time, a task passes unless it is already COMPLETED.
        long intervalTime = 0;
        long currentTime = System.currentTimeMillis();
        long startTaskTime = task.getStartTaskTime();
        long experienceTime = taskBranch.getExperienceTime();
        if (experienceTime <= 0) {
            return !TaskState.COMPLETED.equals(task.getTaskState());
        } else {
            // 计算时间间隔
            intervalTime = (currentTime - startTaskTime) / 1000;
        }
        if (Logger.isDebug()) {
            Logger.logInfo("checkTaskExperienceTime, intervalTime:" + intervalTime
                    + " experienceTime:" + experienceTime
                    + " taskId:" + task.getId());
        }
        return intervalTime >= experienceTime;
    }

    /**
     * 标记任务为完成状态
     *
     * @param task 完成的任务
     */
    private void markTaskCompleted(Task task) {
        // Stamps the close time and the COMPLETED state, then saves the task through both
        // updateTask and updateShowTask.
        task.setCloseTaskTime(System.currentTimeMillis());
        task.setTaskState(TaskState.COMPLETED);
        TaskDataManager.getInstance().updateTask(task);
        TaskDataManager.getInstance().updateShowTask(task);
    }

    /**
     * 获取当前执行中的待完成任务
     *
     * @return Task
     */
    private Task takePendingTask() {
        // The stored task is cleared as soon as it is read, even when no actuator or shown task
        // follows and null is returned. The task returned is the actuator's shown task, which
        // receives the stored start time so the elapsed check measures from when execution
        // started.
        Task pendingTask = TaskDataManager.getInstance().getExecuteTask();
        if (pendingTask == null) return null;
        if (Logger.isDebug()) Logger.logInfo("startTaskTime:" + pendingTask.getStartTaskTime());
        TaskDataManager.getInstance().saveExecuteTask(null);
        TaskActuator taskActuator = TaskActuatorManager
                .getInstance()
                .getTaskActuator(pendingTask.getShowLocationType());
        if (taskActuator == null) return null;
        Task showTask = taskActuator.getTask();
        if (showTask != null) {
            showTask.setStartTaskTime(pendingTask.getStartTaskTime());
        }
        if (showTask != null) {
            copyExperienceTime(pendingTask, showTask);
        }
        return showTask;
    }

    private void copyExperienceTime(Task pendingTask, Task showTask) {
        if (pendingTask == null) return;
        TaskContent taskContent = pendingTask.getTaskContent();
        if (taskContent == null) return;
        // Only share tasks take the experience time from the stored task's branch, so the elapsed
        // check uses that value instead of the shown task's own. If either branch is missing,
        // nothing changes.
        if ("share".equals(taskContent.getTaskType())) {
            TaskBranch showBranch = TaskUtils.getTaskBranch(showTask);
            TaskBranch pendingBranch = TaskUtils.getTaskBranch(pendingTask);
            if (pendingBranch != null) {
                long pendingExperienceTime = pendingBranch.getExperienceTime();
                if (showBranch != null) {
                    showBranch.setExperienceTime(pendingExperienceTime);
                }
            }
        }
    }

    /**
     * 上报待安装的任务并清除
     */
    public void submitPendingTask() {
        Task pendingTask = TaskDataManager.getInstance().getInstallTask();
        if (pendingTask == null) return;
        // Both paths clear the stored install task, but only an available task is reported.
        if (!TaskUtils.isTaskAvailable(pendingTask)) {
            TaskDataManager.getInstance().saveInstallTask(null);
            return;
        }
        TaskReporter.getInstance().reportInstall(pendingTask);
        TaskDataManager.getInstance().saveInstallTask(null);
    }

    /**
     * 取消当前待定的任务
     */
    private void cancelPendingTask() {
        // Removing the runnable stops a scheduled arrival from checking a task that has already
        // been handled.
        handler.removeCallbacks(arrivalRunnable);
        TaskDataManager.getInstance().saveExecuteTask(null);
    }
}
