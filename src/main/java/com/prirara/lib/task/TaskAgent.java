/*
 * Static facade the host app calls to start, query, show and report reward tasks. Each call is
 * delegated to the TaskManager, TaskViewManager, TaskDataManager, TaskReporter and presenter
 * singletons. Shared state lives in static fields here and in TaskConstants: setters write
 * TaskConstants, the has*TaskData checks read its flags, and selfOnResume and onDestroy reset
 * them. initData should come first, since it hands module initialization to TaskPresenter.execute;
 * the query methods load task control themselves before each lookup. The view methods take their
 * activity from GdprManager.currentActivity instead of a parameter.
 */
package com.prirara.lib.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RewardListener;
import com.prirara.lib.task.actuator2.TaskCodeConverter;
import com.prirara.lib.task.actuator2.TaskConfigParser;
import com.prirara.lib.task.actuator2.TaskManager;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.presenter.TaskExperiencePresenter;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.view.TaskShowMsg;

/**
 * @Description: 任务模式的 Api 接口说明
 */
public class TaskAgent {

    public static boolean outDelay;
    /**
     * Both listeners are held in static fields, so they outlive any single activity until
     * onDestroy nulls them.
     */
    public static RewardListener taskActiveListener;
    public static TaskRewardListener rewardsListener;
    /**
     * Guards initData so InitRunnable is queued at most once per process, even across onDestroy,
     * which does not reset it.
     */
    private static boolean isInit = false;
    /**
     * Set when the home interstitial is shown and consumed by the next hasBannerTaskData call,
     * which then reports no banner task once.
     */
    private static boolean showHomeInter = false;

    /**
     * 初始化数据
     */
    public static void initData(Context context) {
        // Every call clears the saved show-task map; only the first call starts initialization.
        TaskDataManager.getInstance().saveShowTaskMap(null);
        if (!isInit) {
            isInit = true;
            TaskPresenter.execute(new InitRunnable());
        }
    }

    /**
     * 是否有对应的任务，
     *
     * @param taskType
     * @return
     */
    public static boolean hasData(int taskType, boolean isRewards, String locationType) {
        // loadTaskControl runs on every query, before hasTask consults TaskManager.
        TaskConfigParser.getInstance().loadTaskControl();
        boolean hasTask = TaskManager.getInstance().hasTask(taskType, isRewards, locationType);
        // The refresh does not change this call's result, which stays false; only a later call
        // could find the refreshed tasks.
        if (!hasTask) {//没有任务时刷新任务数据
            TaskDataManager.getInstance().refreshDailyTasks();
        }
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:" + hasTask + " locationType:" + locationType);
        }
        return hasTask;
    }

    /**
     * 跳转到对应任务
     *
     * @param taskType
     */
    public static void showTaskByDialog(Activity context, int taskType, String locationType) {
        // Uses POP_WINDOW as the default show type.
        showTaskByDialog(context, taskType, locationType, TaskShowLocationType.POP_WINDOW);
    }

    /**
     * 跳转到对应任务
     *
     * @param taskType
     */
    public static void showTaskByDialog(Activity context, int taskType, String locationType, String showType) {
        // typeNameOf turns the int task code into the type name that TaskViewManager takes.
        String typeName = TaskCodeConverter.getInstance().typeNameOf(taskType);
        TaskViewManager.getInstance().showPopWindow(context, typeName, locationType, showType, null);
    }

    /**
     * @param context
     * @param taskType
     * @param taskSource
     */
    public static void showTaskList(Activity context, int taskType, String taskSource) {
        String typeName = TaskCodeConverter.getInstance().typeNameOf(taskType);
        TaskViewManager.getInstance().showTaskList(context, typeName, taskSource);
    }


    public static View getTaskBannerView(int taskType, TaskViewListener callback) {
        // The activity is whatever GdprManager.currentActivity holds at call time, not one passed
        // in by the caller.
        Activity mContext = GdprManager.currentActivity;
        return TaskViewManager.getInstance().showBanner(mContext, taskType, callback);
    }

    public static View getTaskNativeView(TaskViewListener callback) {
        Activity currentActivity = GdprManager.currentActivity;
        return TaskViewManager.getInstance().showNative(currentActivity, callback);
    }

    public static void showTaskInterstitialView(String source, TaskViewListener callback) {
        Activity currentActivity = GdprManager.currentActivity;
        // Only the "home" source sets showHomeInter, which makes the next banner check return
        // false.
        if ("home".equals(source)) {
            showHomeInter = true;
        }
        TaskViewManager.getInstance().showInterstitial(currentActivity, source, callback);
    }

    /**
     * banner 跳转任务
     */
    public static boolean hasBannerTaskData() {
        // Each check below returns false before any lookup, so any set TaskConstants flag blocks
        // the banner without touching task data; selfOnResume clears these flags.
        if (TaskConstants.nativeVisible) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false,showing native");
            }
            return false;
        }

        if (TaskConstants.loaded) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false,showIngDetailIng");
            }
            return false;
        }

        // One-shot: the flag is cleared here, so only the first banner check after a home
        // interstitial is refused.
        if (showHomeInter) {
            showHomeInter = false;
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false, showing home interstitial");
            }
            return false;
        }

        if (TaskConstants.finished) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false,showing showBannerRule");
            }
            return false;
        }

        if (TaskConstants.connected) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false,executeIng showBannerRule");
            }
            return false;
        }


        if (TaskConstants.registered) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask banner false,showTaskListIng");
            }
            return false;
        }

        // TaskDataManager picks the task type for the banner location, which is then checked
        // without rewards.
        boolean hasTask = hasData(TaskDataManager.getInstance().getTaskTypeByLocation(TaskShowLocationType.SDK_BANNER), false, TaskShowLocationType.SDK_BANNER);
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:" + hasTask + ",locationType banner");
        }
        return hasTask;
    }

    /**
     * native 跳转任务
     */
    public static boolean hasNativeTaskData() {
        // Unlike the banner check, the native and interstitial checks apply no state flags before
        // the lookup.
        boolean hasTask = hasData(TaskDataManager.getInstance().getTaskTypeByLocation(TaskShowLocationType.SDK_NATIVE), false, TaskShowLocationType.SDK_NATIVE);
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:" + hasTask + ",locationType:native");
        }
        return hasTask;
    }

    /**
     * Interstitial 跳转任务
     */
    public static boolean hasInterstitialTaskData() {
        boolean hasTask = hasData(TaskDataManager.getInstance().getTaskTypeByLocation(TaskShowLocationType.SDK_INTERSTITIAL), false, TaskShowLocationType.SDK_INTERSTITIAL);
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:" + hasTask + ",locationType:interstitial");
        }
        return hasTask;
    }

    //====================================================================================================================统计部分
    //====================================================================================================================Statistical part

    /**
     * 统计当前 window 弹出的类型，值为 {@link TaskWindowEventType}
     *
     * @param event {@link TaskWindowEventType}
     */
    public static void statisticalWindowEvent(String event) {
        // event should be one of the TaskWindowEventType constants.
        TaskReporter.getInstance().reportGameWindowEnter(event);
    }

    //=================================================================================================================parameter settings

    public static void setCoinUnit(String name) {
        // Each setter in this block stores its value in a static TaskConstants field, with no
        // validation of the argument.
        TaskConstants.userAgent = name;
    }

    public static void setCoinCurrency(float ratio) {
        TaskConstants.ratio = ratio;
    }

    public static void setOfferNotShowCoins() {
        TaskConstants.showNotification = false;
    }

    public static void setRewardsIcon(String code) {
        TaskConstants.channel = code;
    }

    public static void setRewardsCount(int count) {
        TaskConstants.retryCount = count;
    }

    public static void isOpenRemindDialog(boolean remind) {
        TaskConstants.enableCache = remind;
    }

    public static void setRewards(String taskId, String taskTitle, String taskIcon, int taskRewards, float taskPoint) {
        TaskManager.getInstance().addTask(taskId, taskTitle, taskIcon, taskRewards, taskPoint);
    }

    public static void setTaskListHead(String taskType, String source, String event) {
        TaskManager.getInstance().openTaskPage(taskType, source, event);
    }

    public static void setTaskFinished(String taskType, boolean isSuccess) {
        if (Logger.isDebug()) {
            Logger.logInfo("complete task:" + taskType);
        }
        TaskManager.getInstance().checkTaskInstalled(taskType, isSuccess);
    }

    //====================================================================================================================其他
    //====================================================================================================================others

    public static void selfOnResume(Activity activity) {
        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig selfOnResume");
        }
        // Returns at once unless PluginConfig.retryCount is exactly 1; for any other value the
        // flags and dialogs stay as they are.
        if (PluginConfig.retryCount != 1) return;
        // Runs in this order: showRewardsTask and the four TaskConstants flags are cleared, the
        // dialog is dismissed and the current task finished with false, then rewards are
        // dispatched and pending tasks submitted.
        TaskShowMsg.showRewardsTask = null;
        TaskConstants.connected = false;
        TaskConstants.loaded = false;
        TaskConstants.finished = false;
        TaskConstants.registered = false;
        TaskViewManager.getInstance().dismissDialog();
        TaskExperiencePresenter.getInstance().finishCurrentTask(false);
        TaskViewManager.getInstance().dispatchRewards(activity, false);
        TaskExperiencePresenter.getInstance().submitPendingTask();
    }

    public static void onDestroy(Context context) {
        // Resets listeners, outDelay, the saved show-task map and lastUpdateTime to 0, but leaves
        // isInit set, so a later initData only clears the map.
        Logger.logInfo("task onDestroy");
        if (taskActiveListener != null) {
            taskActiveListener = null;
        }
        outDelay = false;
        if (rewardsListener != null) {
            rewardsListener = null;
        }
        TaskDataManager.getInstance().saveShowTaskMap(null);
        TaskConstants.lastUpdateTime = 0;
    }
}
