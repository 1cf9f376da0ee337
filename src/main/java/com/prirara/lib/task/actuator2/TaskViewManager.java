/*
 * Singleton that creates and shows task views for each placement: the task list activity, banner,
 * native, pop-up window and interstitial. It also handles task completion and reward payout. Each
 * view method loads a task from TaskPresenter for a location, builds its TaskActuator, tags the
 * task with entry and location types, and shows the view. Pop-ups and interstitials share the
 * single currentDialog slot and the TaskConstants.visible guard. completeTask saves and reports a
 * finished task and fetches the next one. dispatchRewards later pays out the stored reward
 * amounts, closes and reports the completed tasks, then clears both stores.
 */
package com.prirara.lib.task.actuator2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.task.TaskAgent;
import com.prirara.lib.task.TaskViewListener;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator.TaskActuatorFactory;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.view.TaskBanner;
import com.prirara.lib.task.view.TaskInterstitial;
import com.prirara.lib.task.view.TaskNative;
import com.prirara.lib.task.view.TaskPopWindow;
import com.prirara.lib.task.view.TaskShowMsg;
import com.prirara.lib.task.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskViewManager {
    private static final TaskViewManager instance = new TaskViewManager();

    private TaskViewManager() {
    }

    public static TaskViewManager getInstance() {
        return instance;
    }

    /**
     * The one pop-up or interstitial held at a time; set by showPopWindow and
     * InterstitialShowRunnable, and set back to null only by dismissDialog. Package-private so the
     * runnables can read and write it.
     */
    Dialog currentDialog;

    public void showTaskList(Activity activity, String taskKind, String enterType) {
        if (Logger.isDebug()) {
            Logger.logInfo("TaskManager reset markTaskListExecute");
        }
        TaskConstants.paused = false;
        TaskConstants.registered = true;
        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig showTaskList:" + taskKind + " taskEnterType:" + enterType);
        }
        TaskConstants.taskType = taskKind;
        TaskConstants.offerType = enterType;
        // Starts fetching tasks before the list activity opens; the taskListKey extra tells
        // WebActivity to show the list.
        TaskPresenter.getInstance().checkTask(true);// 获取任务

        Intent intent = new Intent(activity, WebActivity.class);
        TaskConstants.debugMode = false;
        intent.putExtra("taskListKey", true);
        // A missing WebActivity is caught and its stack trace printed so the caller keeps running;
        // the task fetch above has already started.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the banner view for the caller to place in its layout, or null when the activity is
     * null, no "sdk_banner" task is available, or no actuator exists for it.
     */
    public View showBanner(Activity act, int bannerHeight, TaskViewListener listener) {
        if (act == null) {
            return null;
        }
        Task task = (Task) TaskPresenter.getInstance().loadTask(false, TaskConstants.taskScope, "sdk_banner");
        if (task == null) {
            return null;
        }

        TaskActuator actuator = TaskActuatorFactory.create(task);
        if (actuator != null) {
            task.setEnterType("sdk_banner");
            task.setShowLocationType("sdk_banner");
            actuator.setTask(task);

            TaskBanner banner = new TaskBanner(act, actuator, bannerHeight, listener);
            banner.showTask();
            return banner;
        }
        return null;
    }

    /**
     * Same flow as showBanner for "sdk_native", but it first preloads the promote image, which may
     * switch the task's style to "default" before the view is built.
     */
    public View showNative(Activity act, TaskViewListener viewListener) {
        if (act == null) {
            return null;
        }
        Task task = (Task) TaskPresenter.getInstance().loadTask(false, TaskConstants.taskFilter, "sdk_native");
        if (task == null) {
            return null;
        }
        TaskDisplayRule.getInstance().preloadNativeImage(task);
        TaskActuator actuator = TaskActuatorFactory.create(task);
        if (actuator == null) {
            return null;
        }
        task.setEnterType("sdk_native");
        task.setShowLocationType("sdk_native");
        actuator.setTask(task);

        TaskNative tn = new TaskNative(act, task, actuator, viewListener);
        tn.showTask();
        return tn;
    }

    /**
     * 展示任务弹窗
     */
    public void showPopWindow(Activity act, String taskKind, String enterType, String locationType, Task task) {
        TaskConstants.taskKind = taskKind;
        // The token is compared in dismissIfMatching to decide whether a closing task belongs to
        // this pop-up.
        TaskConstants.token = locationType;// 设置位置类型
        // A null task means a normal fetch for this kind and location. A passed-in task is shown
        // in banner pop-up mode with no interstitial page, so scheduleDelayedDismiss never treats
        // it as a home interstitial.
        if (task == null) {
            task = (Task) TaskPresenter.getInstance().loadTask(false, taskKind, locationType);// 获取任务
        } else {
            task.setBannerPopWindow(true);// bannerPopWindow模式
            task.setInterstitialPage(null);// 没有插屏页面
        }
        TaskActuator actuator = TaskActuatorFactory.create(task);
        if (actuator == null) {
            return;
        }
        task.setEnterType(enterType);
        task.setShowLocationType(locationType);
        actuator.setTask(task);

        TaskPopWindow popWindow = new TaskPopWindow(act, R.style.magic_task_full_dialog, task, actuator);
        // Recorded as currentDialog even when another view already holds visible; in that case it
        // is created but not shown.
        currentDialog = popWindow;
        if (!TaskConstants.visible) {
            TaskConstants.visible = true;
            popWindow.showTask();
        }
    }

    /**
     * 展示任务插屏弹窗
     */
    public void showInterstitial(Activity activity, String interstitialPage, TaskViewListener viewListener) {
        // Nothing happens while the main handler is unset; otherwise building is posted to it and
        // runs later, not within this call.
        if (GdprManager.mainHandler == null) {
            return;
        }
        GdprManager.mainHandler.post(new InterstitialShowRunnable(this, activity, interstitialPage, viewListener));
    }

    /**
     * 完成任务
     */
    public void completeTask(Task task) {
        // Order matters: the executing task is cleared and statistics reported before
        // statisticRunning is set to true, so reportStatistics still sees the old flag and sends
        // the running report at most once per task.
        if (task == null) {
            return;
        }
        TaskShowMsg.showRewardsTask = task;
        task.setTaskState(TaskState.COMPLETED);
        TaskDataManager.getInstance().saveExecuteTask((Task) null);// 清除执行中的任务

        reportStatistics(task);// 上报统计

        task.setStatisticRunning(true);
        task.setCloseTaskTime(System.currentTimeMillis());// 完成时间
        TaskDataManager.getInstance().saveCompleteTask(task);// 保存完成的任务
        TaskDataManager.getInstance().updateTask(task);// 更新

        // Requests the next task, then rebinds this task's location through TaskActuatorManager.
        TaskPresenter.getInstance().checkTask(true);// 获取下一个任务

        String locationType = task.getShowLocationType();
        if (Logger.isDebug()) {
            Logger.logInfo(" complete task, taskId:" + task.getId() + " locationType:" + locationType);
        }
        TaskActuatorManager.getInstance().bindTaskToActuator(task, locationType);
    }

    /**
     * 上报统计数据
     */
    private void reportStatistics(Task task) {
        // 1、已下载上报, reportRunning
        if (TaskUtils.isAppTask(task) && Build.VERSION.SDK_INT > 23) {
            // The running report goes only for app tasks on API levels above 23 that have not
            // reported running yet and whose app is installed; the complete report below is sent
            // on every call.
            if (!task.isStatisticRunning()) {
                if (TaskUtils.isAppInstalled(task)) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("statistics running");
                    }
                    TaskReporter.getInstance().reportRunning(task);
                }
            }
        }

        // 2、完成上报
        TaskReporter.getInstance().reportComplete(task);
    }

    /**
     * 激励任务发放奖励
     */
    public synchronized void dispatchRewards(Activity activity, boolean onPause) {
        // Synchronized, so concurrent calls run one at a time, and each call clears the stored
        // maps at its end, so a given set of rewards is paid at most once.
        HashMap<String, Integer> msges = TaskDataManager.getInstance().getCompleteRewardsMsg();
        // 发放奖励
        if (msges != null && msges.size() > 0) {
            // rewardsListener takes precedence: when it is set, taskActiveListener is skipped even
            // if one is registered.
            boolean customized = false;
            if (TaskAgent.rewardsListener != null) {// 开发者可以自定义奖励
                customized = true;
                grantRewards(activity, msges);
            }
            notifyActiveListener(activity, msges, customized);
        }

        // 关闭任务
        closeTasks();// 会对任务做上报

        // Both stores are cleared even when there were no rewards, after closeTasks has read the
        // completed list.
        TaskDataManager.getInstance().clearCompleteTasks();
        TaskDataManager.getInstance().clearCompleteRewardsMsg();
    }

    /**
     * 发放激励奖励
     */
    private void grantRewards(Activity activity, HashMap<String, Integer> msges) {
        // Zero or negative amounts are skipped; each other task id gets one onReward call, e.g.
        // {a:5, b:0} gives a single call for a with 5.
        for (String taskId : msges.keySet()) {
            int rewards = msges.get(taskId);
            if (rewards <= 0) continue;
            if (Logger.isDebug()) {
                Logger.logInfo("Task_PeiQiPig rewards user:" + rewards + " " + taskId);
            }
            TaskAgent.rewardsListener.onReward(activity, taskId, rewards);
        }
    }

    /**
     * 通知主动式激励监听器发放奖励
     */
    private void notifyActiveListener(Activity activity, HashMap<String, Integer> msges, boolean customized) {
        if (TaskAgent.taskActiveListener != null && !customized) {// 开发者没有自定义奖励，则采用活动任务监听器
            for (String taskId : msges.keySet()) {
                int rewards = msges.get(taskId);
                if (rewards <= 0) {
                    continue;
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("Task_PeiQiPig rewards user:" + rewards + " " + taskId);
                }
                // This listener gets only the amount, not the task id.
                TaskAgent.taskActiveListener.onReward(activity, rewards);
            }
        }
    }

    /**
     * 关闭任务，上报数据
     */
    private void closeTasks() {
        // Each completed task is marked CLOSE, saved and given a rewards report before
        // dispatchRewards clears the list.
        ArrayList<Task> tasks = TaskDataManager.getInstance().getCompleteTasks();
        if (tasks != null && tasks.size() > 0) {
            for (Task task : tasks) {
                task.setTaskState(TaskState.CLOSE);
                TaskDataManager.getInstance().updateTask(task);// 更新
                TaskReporter.getInstance().reportRewards(task);// 激励上报
            }
        }
    }

    /**
     * 判断插屏的页面
     */
    public void dismissIfMatching(Task task, boolean top) {
        // A home-page interstitial is closed after a delay whatever top is. Otherwise nothing
        // happens when top is true, and the dialog is closed only when the task's location equals
        // the current pop-up token or is "sdk_inter".
        if (task != null && currentDialog != null) {
            if (scheduleDelayedDismiss(task)) {
                return;
            }
            if (top) {
                return;
            }
            String locationType = task.getShowLocationType();
            if (!TextUtils.isEmpty(locationType)) {
                if (TaskConstants.token.equals(locationType)
                        || "sdk_inter".equals(locationType)) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * 首页插屏延迟8秒后关闭
     */
    private boolean scheduleDelayedDismiss(Task task) {
        if (GdprManager.mainHandler == null) {
            return false;
        }

        if ("home".equals(task.getInterstitialPage())) {
            // The runnable checks currentDialog only when it fires, so it closes whichever dialog
            // is current 8 seconds later.
            GdprManager.mainHandler.postDelayed(new DismissInterstitialRunnable(this), 8000L);
            return true;
        }
        return false;
    }

    public boolean isPopWindowShowing() {
        // True only for a pop-up; an interstitial held in currentDialog gives false.
        return currentDialog instanceof TaskPopWindow;
    }

    public void dismissDialog() {
        if (currentDialog == null) {
            return;
        }
        // dismiss is called only when the dialog is showing, but recycle runs either way, which
        // covers dialogs created but never shown because visible was already set.
        if (currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if (currentDialog instanceof TaskPopWindow) {
            ((TaskPopWindow) currentDialog).recycle();
        }
        if (currentDialog instanceof TaskInterstitial) {
            ((TaskInterstitial) currentDialog).recycle();
        }
        // Cleared last so both recycle checks above still see the dialog.
        currentDialog = null;
    }
}
