/*
 * Runs a shop task through a four-step fallback: the target package's app at the built URL, then
 * executeByWebView, then executeByBrowser, then executeBySystemBrowser. Each step is tried only
 * when the one before reports false. The entry checks match the other actuators, and only the app
 * step reports the opened target.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskUtils;

import java.io.Serializable;

public class ShopTaskActuator extends TaskActuator implements Serializable {

    /**
     * Returns true only when the parent executeTask does; a missing task, content or activity, and
     * a shop action that was started, all give false.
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
            Logger.logInfo("Task_PeiQiPig shop executeTask, taskId:" + mTask.getId() + " taskType:" + taskContent.getTaskType());
        }

        String actionName = "shop";
        // "shop" is passed through to whichever launch helper runs.
        dispatchShop(mActivity, taskContent, actionName);
        return false;
    }

    private void dispatchShop(Activity activity, TaskContent taskContent, String actionName) {
        if (tryOpenShopApp(activity, taskContent, actionName)) {
            // Reads the task through getTask() again, because dispatchShop does not receive it as
            // a parameter.
            TaskReporter.getInstance().reportOpenTarget(getTask());
            return;
        }
        if (executeByWebView(activity, taskContent, actionName)) return;
        if (executeByBrowser(activity, taskContent, actionName)) return;
        executeBySystemBrowser(activity, taskContent, actionName);
    }

    /**
     * The installation check comes before the URL is built, so an uninstalled package skips
     * straight to the WebView step. Otherwise the result is whatever executeAppByPkgUri reports.
     */
    private boolean tryOpenShopApp(Activity activity, TaskContent taskContent, String actionName) {
        String shopAppPackageName = taskContent.getTargetPkgName();
        if (!TaskUtils.isAppInstalled(shopAppPackageName)) return false;
        String uriStr = TaskUtils.buildTargetUrl(activity, taskContent, taskContent.getUri(), false);
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        if (uri == null) return false;
        return executeAppByPkgUri(activity, uri, shopAppPackageName, actionName);
    }

    @Override
    public void checkTask(Context mContext) {
        super.checkTask(mContext);
        commonCheck(mContext);
    }
}
