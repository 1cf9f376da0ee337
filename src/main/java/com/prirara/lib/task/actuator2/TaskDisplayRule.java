/*
 * Singleton with display rules for tasks. It provides a time gate deciding when tasks may be
 * shown, image preloading for photo-style interstitial and native tasks, persona building handed
 * to TaskPresenter's executor, and per-location filtering. canShowTask keeps shared state in
 * TaskConstants.lastUpdateTime and TaskAgent.outDelay; once both of its waits have passed it
 * latches outDelay, so later calls return true at once. The preload methods may switch a task's
 * style to "default" when its image URL is empty.
 */
package com.prirara.lib.task.actuator2;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.task.TaskAgent;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskResourceManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;

/**
 * 展示规则，如同步下载广告资源信息等
 */
public class TaskDisplayRule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TaskDisplayRule instance = new TaskDisplayRule();

    private TaskDisplayRule() {
    }

    public static TaskDisplayRule getInstance() {
        return instance;
    }

    /**
     * 比较两个时间，是否满足广告投放的条件
     */
    public boolean canShowTask() {
        // Latched below once both delays have passed; from then on every call returns true without
        // reading the clock.
        if (TaskAgent.outDelay){
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // The first call only records the start time and refuses; the delay is measured from that
        // moment.
        if (TaskConstants.lastUpdateTime <= 0) {
            TaskConstants.lastUpdateTime = currentTime;
            return false;
        }
        TaskConfig taskConfig = TaskDataManager.getInstance().getControl();
        // With no config there is no delay to enforce, so showing is allowed, but outDelay is not
        // latched in this case.
        if (taskConfig == null) {
            return true;
        }
        long delayTime = taskConfig.getTaskDelayTime();
        // Elapsed whole seconds since the start, e.g. 95,000 ms gives 95, which passes a delayTime
        // of 90 but not one of 120.
        long intervalTime = (currentTime - TaskConstants.lastUpdateTime) / 1000;
        if (Logger.isDebug()) {
            Logger.logInfo("delayTime:" + delayTime + " intervalTime:" + intervalTime);
        }
        // A negative interval means the clock went back; the start is reset to now and the wait
        // begins again.
        if (intervalTime < 0) {
            TaskConstants.lastUpdateTime = currentTime;
            return false;
        }
        if (intervalTime < delayTime) {
            return false;
        }
        // Second gate: total app use time must also reach the offer delay.
        boolean showDelay = isOfferShowDelayPassed(taskConfig);
        if (showDelay){
            TaskAgent.outDelay = true;
        }
        return showDelay;
    }

    private boolean isOfferShowDelayPassed(TaskConfig task) {
        long offerShowDelayTime = task.getTaskOfferShowDelay();
        long appTime = DataAgent.getAppUseTime();
        if (Logger.isDebug()) {
            Logger.logInfo("task offerShowDelayTime:" + offerShowDelayTime + " appTime:" + appTime);
        }
        // Passes when use time is at least the delay, e.g. appTime 300 with delay 300 gives 0 and
        // passes; no unit conversion is done here.
        return (appTime - offerShowDelayTime) >= 0;
    }

    /**
     * 预加载插屏广告资源图片
     */
    public void preloadInterstitialImage(Context context, Task task) {
        if (task == null) {
            return;
        }
        TaskContent taskDetail = task.getTaskContent();
        if (taskDetail == null) {
            return;
        }
        String interStyle = taskDetail.getSdkInterStyle();
        if (!"photo".equals(interStyle)) {
            return;// 不是图片样式，不需要加载图片
        }
        String url;
        // The image is chosen by the current screen orientation.
        if (TaskUtils.isPortrait(context)) {// 竖屏
            url = taskDetail.getSdkIntersPortraitImg();
        } else {// 横屏
            url = taskDetail.getSdkIntersLandscapeImg();
        }
        // An empty URL switches the task's style to "default".
        if (TextUtils.isEmpty(url)) {
            taskDetail.setSdkInterStyle("default");
        }

        // Loads only when the loader holds no cached copy, so repeated calls for the same image do
        // not fetch it again.
        if (!TaskResourceManager.getInstance().getLoader().isCached(url)) {
            TaskResourceManager.getInstance().loadResource(url);
        }
    }

    /**
     * 预加载原生广告资源图片
     */
    public void preloadNativeImage(Task task) {
        if (task == null) {
            return;
        }
        TaskContent taskDetail = task.getTaskContent();
        if (taskDetail == null) {
            return;
        }
        String interStyle = taskDetail.getSdkNativeStyle();
        // Only the photo style uses a promote image; any other style returns with nothing loaded.
        if ("photo".equals(interStyle)) {// 图片样式
            String url = taskDetail.getSdkNativePromoteImg();
            if (TextUtils.isEmpty(url)) {
                taskDetail.setSdkNativeStyle("default");
            }
            if (!TaskResourceManager.getInstance().getLoader().isCached(url)) {
                TaskResourceManager.getInstance().loadResource(url);
            }
        }
    }

    /**
     * 提交画像构建任务
     */
    public void preloadInBackground() {
        // Hands persona building to TaskPresenter.execute, wrapped in TaskPreloadRunnable.
        TaskPresenter.execute(new TaskPreloadRunnable(this));
    }

    /**
     * 判断任务是否允许在该位置展示
     */
    public boolean isLocationAllowed(Task task, String locationType, boolean forcedShow) {
        // Rules in order: a missing or empty list allows any location; "none" blocks all; a list
        // of only "list" blocks unless forced; forced shows pass otherwise; else the location must
        // be listed. E.g. ["list"] with forcedShow false gives false, ["list","sdk_inter"] with
        // "sdk_inter" gives true.
        ArrayList<String> locations = task.getLocationTypeList();
        if (locations != null && locations.size() > 0) {
            if (locations.contains("none")) {
                return false;
            }
            if (!forcedShow && locations.size() == 1 && locations.contains("list")) {
                return false;
            }

            if (forcedShow) {
                return true;
            }

            return locations.contains(locationType);
        }
        return true;
    }
}
