/*
 * Runs a read task. After the inherited executeTask declines and the task, its content and the
 * activity are all present, it tries the target app, then executeByBrowser, then
 * executeBySystemBrowser, stopping at the first step that reports success. Only the app step calls
 * TaskReporter.reportOpenTarget here, and checkTask adds commonCheck after the parent check.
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

public class ReadTaskActuator extends TaskActuator implements Serializable {

    /**
     * Returns true only when the parent executeTask does; every other outcome, including a read
     * that was started, returns false.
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
            Logger.logInfo("TaskActuator read executeTask, taskId:" + mTask.getId() + " taskType:" + taskContent.getTaskType());
        }
        String actionName = "read";

        // The action name "read" is passed through to whichever launch helper runs.
        dispatchRead(mActivity, mTask, taskContent, actionName);
        return false;
    }

    private void dispatchRead(Activity activity, Task task, TaskContent taskContent, String actionName) {
        if (tryOpenApp(activity, taskContent, actionName)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }
        if (executeByBrowser(activity, taskContent, actionName)) return;
        executeBySystemBrowser(activity, taskContent, actionName);
    }

    /**
     * Returns false without launching when the target package is not installed or no Uri comes
     * from the built URL. Otherwise it returns what executeAppByPkgUri reports, and that decides
     * whether the browser steps run.
     */
    private boolean tryOpenApp(Activity activity, TaskContent taskContent, String actionName) {
        String targetPkgName = taskContent.getTargetPkgName();
        if (!TaskUtils.isAppInstalled(targetPkgName)) return false;
        String uriStr = TaskUtils.buildTargetUrl(activity, taskContent, taskContent.getUri(), false);
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        if (uri == null) return false;
        return executeAppByPkgUri(activity, uri, targetPkgName, actionName);
    }

    @Override
    public void checkTask(Context mContext) {
        super.checkTask(mContext);
        commonCheck(mContext);
    }
}
