/*
 * Builds and shows an interstitial when run from the main handler where
 * TaskViewManager.showInterstitial posts it. It loads a task for the "sdk_inter" location, starts
 * its image preload, creates an actuator, and tags the task with the page and with location and
 * entry types. It then records the TaskInterstitial as the manager's currentDialog before deciding
 * whether to show it.
 */
package com.prirara.lib.task.actuator2;

import android.app.Activity;

import com.prirara.lib.task.TaskViewListener;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator.TaskActuatorFactory;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.view.TaskInterstitial;

class InterstitialShowRunnable implements Runnable {
    final TaskViewManager manager;
    final Activity activity;
    final String interstitialPage;
    final TaskViewListener listener;

    InterstitialShowRunnable(TaskViewManager manager, Activity activity, String interstitialPage, TaskViewListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.interstitialPage = interstitialPage;
        this.listener = listener;
    }

    @Override
    public void run() {
        Task task = (Task) TaskPresenter.getInstance().loadTask(false, TaskConstants.taskGroup, "sdk_inter");
        // 预加载插屏图片广告资源
        TaskDisplayRule.getInstance().preloadInterstitialImage(activity, task);

        TaskActuator actuator = TaskActuatorFactory.create(task);
        // Without an actuator nothing is built, so currentDialog and the visible flag stay as they
        // were.
        if (actuator == null) {
            return;
        }
        task.setInterstitialPage(interstitialPage);
        task.setShowLocationType("sdk_inter");
        task.setEnterType("sdk_interstitial");
        actuator.setTask(task);

        int interstitialType = TaskUtils.getInterstitialType(task);
        TaskInterstitial inter = new TaskInterstitial(activity, interstitialType, task, actuator, listener);
        // Recorded even when it is not shown below, so a later dismissDialog can still recycle it.
        manager.currentDialog = inter;
        // TaskConstants.visible is a shared guard with showPopWindow: if another view already set
        // it, this interstitial is created but not shown.
        if (!TaskConstants.visible) {
            TaskConstants.visible = true;
            inter.showTask();
        }
    }
}
