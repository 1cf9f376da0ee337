/*
 * Opens the target of an app-type task, trying one route after another until an activity starts.
 * executeTask first lets the base class handle window display, completion and bookkeeping, and
 * only then walks dispatchApp. The routes run in this order: launch the installed target, open its
 * URI in the target package, open the app store page, open in the configured browser, then the
 * system default browser. Each successful route reports its own event through TaskReporter.
 * checkTask, on API 23 and lower, completes the task once its target package is installed.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.TaskShowLocationType;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.view.WebActivity;

import java.io.Serializable;

/**
 * @Description: APP 任务跳转
 */
public class AppTaskActuator extends TaskActuator implements Serializable {

    /**
     * Returns true only when the base class handled the task; after dispatching it still returns
     * false, whichever route opened.
     */
    @Override
    public boolean executeTask(Activity activity, boolean isDialog) {
        if (super.executeTask(activity, isDialog)) return true;
        Task task = getTask();
        if (task == null) return false;
        //打开应用
        TaskContent content = task.getTaskContent();
        if (content == null || activity == null) return false;
        if (Logger.isDebug()) {
            Logger.logInfo("TaskActuator app executeTask, taskId:" + task.getId() + " taskType:" + content.getTaskType());
        }
        // The literal "app" is passed along as the task type used in logging and
        // TaskActuatorManager calls.
        dispatchApp(activity, task, content, "app");
        return false;
    }

    /**
     * 目标任务类型处理
     *
     * @param task
     * @param content
     * @param taskType
     */
    private void dispatchApp(Activity activity, Task task, TaskContent content, String taskType) {
        // 1-打开带参数的应用
        if (openTargetApp(activity, content, taskType)) {
            // A direct launch is reported as running, not as an opened target.
            TaskReporter.getInstance().reportRunning(task);
            return;
        } else {
            // Every task that could not be launched directly is saved as an install task, before
            // it is known whether a later route succeeds.
            TaskDataManager.getInstance().saveInstallTask(task);//save install task
        }

        // 2-通过包名打开应用
        if (openByPkgUri(activity, task, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        //3-通过应用商店打开应用
        if (openByAppStore(activity, task, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        // 4-通过浏览器打开
        if (executeByBrowser(activity, content, taskType)) {
            // A browser success stops here; otherwise the system browser route runs, which reports
            // no result back.
            return;
        }

        // 5-通过系统默认浏览器打开应用
        executeBySystemBrowser(activity, content, taskType);
    }

//====================================================================================================================目标 APP 跳转
//====================================================================================================================Target APP

    /**
     * 打开目标应用
     *
     * @param content
     * @param taskType
     * @return
     */
    private boolean openTargetApp(Activity activity, TaskContent content, String taskType) {
        // targetId, not targetPkgName, is used as the package here; openByPkgUri uses
        // targetPkgName.
        String pkg = content.getTargetId();//目标应用的应用 id
        // Launching is skipped and later routes tried when the target is this app in a detail
        // view; e.g. host package equal to the target, SDK_NATIVE location and showDetail true
        // make isCurrentAppTarget true, so this returns false.
        if (TaskUtils.isAppInstalled(pkg) && !isCurrentAppTarget(activity)) {
            return executeAppByPkg(activity, pkg, taskType);
        }
        return false;
    }

    /**
     * 当前任务是自己的应用
     *
     * @return
     */
    private boolean isCurrentAppTarget(Activity activity) {
        // True only when all hold: app verification on the branch, host package equal to the
        // target package, SDK_NATIVE location and a detail view.
        Task task = getTask();
        if (task == null || AppInitializer.application == null) return false;
        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
        if (taskBranch == null) return false;
        if (!taskBranch.isVerificationByApp()) return false;

        String pkgName = AppInitializer.application.getPackageName();
        String targetPkg = TaskUtils.getTargetPkg(getTask());
        if (!TextUtils.isEmpty(pkgName) && pkgName.equals(targetPkg)) {
            if (!TaskShowLocationType.SDK_NATIVE.equals(task.getShowLocationType())) return false;
            if (!taskBranch.isShowDetail()) return false;
            try {
                // Only a WebActivity is finished; any other activity is left open, and an
                // exception while finishing yields false.
                if (activity != null && activity instanceof WebActivity) {
                    activity.finish();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 通过 url 打开应用
     *
     * @param content
     * @param taskType
     * @return
     */
    private boolean openByPkgUri(Activity activity, Task task, TaskContent content, String taskType) {
        String pkgName = content.getTargetPkgName();//目标应用的 pkgName
        if (!TaskUtils.isAppInstalled(pkgName)) return false;
        String uri = content.getUri();//目标应用启动 uri
        // Launch URIs are built with the false flag; the store route passes true.
        uri = TaskUtils.buildTargetUrl(activity, content, uri, false);
        Uri uri1 = null;
        try {
            uri1 = Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True means an activity started; otherwise the later fallbacks are tried.
        if (uri1 != null) {
            return openWithUri(activity, task, uri1, pkgName, taskType);
        }
        return false;
    }

    /**
     * 通过应用商店打开应用
     *
     * @param content
     * @param taskType
     * @return
     */
    private boolean openByAppStore(Activity activity, Task task, TaskContent content, String taskType) {
        String store = content.getAppStore();//应用商店 pkgName
        // The store route needs the store app itself installed; its package then becomes the
        // package the URI is opened in.
        if (!TaskUtils.isAppInstalled(store)) return false;
        String downloadUri = content.getAppStoreUri();//在应用商店中打开目标应用的 uri
        downloadUri = TaskUtils.buildTargetUrl(activity, content, downloadUri, true);
        Uri downloadUri1 = null;
        try {
            downloadUri1 = Uri.parse(downloadUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadUri1 != null) {
            return openWithUri(activity, task, downloadUri1, store, taskType);
        }
        return false;
    }

    private boolean openWithUri(Activity activity, Task task, Uri uri, String pkgName, String taskType) {
        String targetFeature = task.getTaskContent().getTargetFeature();
        // For the "googleplay_search" feature the URI is ignored and the package is launched
        // plainly; otherwise the URI is opened inside that package.
        if ("googleplay_search".equals(targetFeature)) {
            return executeAppByPkg(activity, pkgName, taskType);
        } else {
            return executeAppByPkgUri(activity, uri, pkgName, taskType);
        }
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        if (getTask() == null) return;
        // On API levels above 23 the check stops here, so checkTargetApp only runs on API 23 and
        // lower; e.g. API 24 returns early.
        if (checkHeightVersion()) {
            return;
        }
        checkTargetApp(context);
    }
}
