/*
 * Runs a web task by trying executeByWebView, then executeByBrowser, then executeBySystemBrowser,
 * stopping at the first that reports success. Unlike the read and shop actuators, it tries no
 * native app and calls no TaskReporter method itself.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.Context;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskContent;

import java.io.Serializable;

public class WebTaskActuator extends TaskActuator implements Serializable {

    /**
     * Returns true only when the parent executeTask does; a missing task, content or activity, or
     * a web action that was started, returns false.
     */
    @Override
    public boolean executeTask(Activity mActivity, boolean isReLive) {
        if (super.executeTask(mActivity, isReLive)) {
            return true;
        }
        Task mTask = getTask();
        if (mTask == null) {
            return false;
        }
        TaskContent taskContent = mTask.getTaskContent();
        if (taskContent == null || mActivity == null) {
            return false;
        }
        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig web executeTask, taskId:" + mTask.getId() + " taskType:" + taskContent.getTaskType());
        }
        String actionName = "web";

        dispatchWeb(mActivity, taskContent, actionName);
        return false;
    }

    private void dispatchWeb(Activity activity, TaskContent taskContent, String actionName) {
        if (executeByWebView(activity, taskContent, actionName)) return;
        if (executeByBrowser(activity, taskContent, actionName)) return;
        executeBySystemBrowser(activity, taskContent, actionName);
    }

    @Override
    public void checkTask(Context mContext) {
        super.checkTask(mContext);
        commonCheck(mContext);
    }
}
