/*
 * Starts tracking an app-install task once its install has been reported. A task with no
 * experience time completes at once. On API 24 and above the task is timestamped, stored as the
 * executing task and bound to its actuator. On older versions a polling round begins instead. The
 * round's state lives in checkCount, pendingTask and packageName, which InstallCheckRunnable reads
 * and changes on the shared handler, and resetCheckState returns them to idle and drops any queued
 * run. Because there is a single shared instance, a new startInstallCheck on older versions
 * overwrites the fields of a round already in progress.
 */
package com.prirara.lib.task.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskUtils;

/**
 * 安装检测处理器
 * 负责检测应用安装状态和体验时间判定
 */
public class InstallCheckPresenter {

    private static final InstallCheckPresenter INSTANCE = new InstallCheckPresenter();

    private final int maxCheckCount = 20;
    /**
     * This is the idle value and equals the limit at which InstallCheckRunnable stops.
     * startInstallCheck sets it to 0 to begin a round, and each run adds one.
     */
    int checkCount = 20;

    Task pendingTask;
    String packageName;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that thread must have a Looper.
     */
    final Handler handler = new Handler();
    final Runnable checkRunnable = new InstallCheckRunnable(this);

    private InstallCheckPresenter() {
    }

    public static InstallCheckPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * 应用安装检测和任务处理流程
     * 校验点:
     * 1. 无体验时长的任务直接完成
     * 2. Android 7.0 及以上直接交给 ExecuteTask 延时处理
     * 3. 其余情况每 3 秒检测一次应用是否已打开，最多检测 20 次
     *
     * @param task        任务详情
     * @param packageName 应用包名
     */
    public void startInstallCheck(Task task, String packageName) {
        // reportInstall 状态
        TaskReporter.getInstance().reportInstall(task);
        // 移除未完成的Task
        TaskDataManager.getInstance().saveInstallTask(null);

        // When the task has no branch, nothing happens beyond the install report and clearing the
        // stored install task.
        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);

        if (taskBranch != null) {
            long experienceTime = taskBranch.getExperienceTime();
            if (Logger.isDebug()) Logger.logInfo("experience time:" + experienceTime);
            // Experience time is in seconds, since TaskExperiencePresenter multiplies it by 1000.
            // A value of zero or less means there is nothing to wait for, and a blocked task
            // returns here without being completed.
            if (experienceTime <= 0) {
                // 任务没有体验时间
                if (!TaskUtils.isTaskBlocked(task)) {
                    TaskViewManager.getInstance().completeTask(task);
                }
                return;
            }
            // SDK_INT above 23 means API 24 (Android 7.0) or later. The start time set here is
            // what TaskExperiencePresenter later subtracts from the current time to judge whether
            // the experience time has passed.
            if (Build.VERSION.SDK_INT > 23) {
                if (Logger.isDebug()) Logger.logInfo(
                        "version is 7.0, come back to check experience :" + experienceTime);
                // 在 android 7.0 及以上，直接由定时器进行处理
                task.setStatisticRunning(false);
                task.setStartTaskTime(System.currentTimeMillis());
                TaskDataManager.getInstance().updateTask(task);
                TaskDataManager.getInstance().saveExecuteTask(task);
                TaskActuatorManager
                        .getInstance()
                        .bindTaskToActuator(task, task.getShowLocationType());
            } else {
                // This starts a round: the count goes back to 0, the task and package to poll for
                // are remembered, any stored executing task is cleared, and the first check is
                // posted with no delay.
                checkCount = 0;
                pendingTask = task;
                this.packageName = packageName;
                TaskDataManager.getInstance().saveExecuteTask(null);
                handler.postDelayed(checkRunnable, 0);
            }
        }
    }

    /**
     * 检查应用是否已安装
     *
     * @param context 上下文
     * @param task    任务
     * @return 包名是否已安装
     */
    boolean isAppInstalled(Context context, Task task) {
        // Returns true when either the target package or the app-store package named in the task
        // content is installed. InstallCheckRunnable uses this to decide whether to keep polling.
        TaskContent taskContent = task.getTaskContent();
        return TaskUtils.isAppInstalled(context, taskContent.getTargetPkgName())
                || TaskUtils.isAppInstalled(context, taskContent.getAppStore());
    }

    /**
     * 重置检测状态
     */
    final void resetCheckState() {
        // Setting the count back to 20 makes any run that still fires stop at once, and
        // removeCallbacks drops the queued next check.
        checkCount = 20;
        if (pendingTask != null) {
            pendingTask = null;
        }
        if (!TextUtils.isEmpty(packageName)) {
            packageName = null;
        }
        handler.removeCallbacks(checkRunnable);
    }
}
