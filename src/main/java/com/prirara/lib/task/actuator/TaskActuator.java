/*
 * Base class for the per-type task openers: it holds the task being executed and supplies the
 * shared launch, browser and completion-check helpers that subclasses chain. Subclasses call
 * executeTask through super first; it either hands the task to a custom window, ends early for a
 * completed task, or marks the task running and binds it to its location, after which the subclass
 * opens the target. Launch helpers delegate to the actuator2 TaskActuatorManager, while binding
 * uses the presenter-package TaskActuatorManager, a different class with the same name. checkTask
 * and commonCheck later mark a task complete once its target or recorded browser is installed.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator2.TaskActuatorManager;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.presenter.TaskExperiencePresenter;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

import java.io.Serializable;

/**
 * @Description: 任务类型跳转
 */
public abstract class TaskActuator implements Serializable {

    static final String TAG = "TaskActuator";
    /**
     * Set through setTask before executeTask; every helper reads this field, and several return
     * false or do nothing when it is null.
     */
    private Task task;

    /**
     * Returns true when the task was handled here, by a custom window or because it was already
     * complete, and false after starting it, which tells subclasses to open the target.
     */
    public boolean executeTask(Activity activity, boolean isMask) {
        //----------------------------------------------------------------------------------------------------------check 自定义 window
        if (task == null) return false;
        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig executeTask, showLocationType:" + task.getShowLocationType() + " enterType:" + task.getEnterType());
        }
        // The display flag is reset to false only on the normal path at the end; both early
        // returns leave it set.
        TaskActuatorManager.getInstance().updateDisplayFlag(task, true);

        //如果有对应的自定义 window 展示，则展示相应的 window
        if (isMask) {
            TaskDataManager taskDataManager = TaskDataManager.getInstance();
            if (tryExecuteByWindow(activity, task, taskDataManager)) {
                if (!task.isBannerPopWindow()) {
                    TaskViewManager.getInstance().dismissIfMatching(task, false);
                }
                return true;
            }
        }

        //----------------------------------------------------------------------------------------------------------check 有没完成的任务
        TaskViewManager.getInstance().dismissDialog();
        if (TaskUtils.isCompleteTask(task)) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskActuator task is complete");
            }
            // TaskPresenter.checkTask(false) is called on this path as well as after a normal
            // start.
            TaskPresenter.getInstance().checkTask(false);
            return true;
        }

        //----------------------------------------------------------------------------------------------------------对进来的分类型进行处理，装载到对应的 presenter container
        String locationType = task.getShowLocationType();
        if (Logger.isDebug()) {
            Logger.logInfo("TaskActuatorstart execute task, locationType:" + locationType);
        }
        // The order matters. The task is first saved as the executing task, then marked RUNNING,
        // timed and scheduled (a task completed at once clears it again), bound under its
        // location, reported and checked.
        TaskDataManager.getInstance().saveExecuteTask(task);
        prepareTask(task);
        // This TaskActuatorManager is the presenter-package class, not the actuator2 one imported
        // above.
        com.prirara.lib.task.presenter.TaskActuatorManager.getInstance().bindTaskToActuator(task, locationType);

        TaskReporter.getInstance().reportStart(task);

        TaskPresenter.getInstance().checkTask(false);

        TaskActuatorManager.getInstance().updateDisplayFlag(task, false);
        return false;
    }

    private void prepareTask(Task task) {
        if (task == null) return;
        // Timed tasks get a start time only when they are app tasks, while every untimed task gets
        // one; e.g. a timed web task keeps its earlier start time, a timed app task is stamped
        // now.
        if (TaskUtils.isTimedTask(task)) {
            if (TaskUtils.isAppTask(task)) {
                task.setStartTaskTime(System.currentTimeMillis());
            }
        } else {
            task.setStartTaskTime(System.currentTimeMillis());
        }
        // The state is set and saved through updateTask before scheduleTask runs.
        task.setTaskState(TaskState.RUNNING);
        TaskDataManager.getInstance().updateTask(task);
        TaskExperiencePresenter.getInstance().scheduleTask(task);
    }

    private boolean tryExecuteByWindow(Activity activity, Task task, TaskDataManager taskDataManager) {
        if (task == null) return false;
        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
        // The branch is passed on as TaskUtils returns it, with no null check here.
        return TaskActuatorManager.getInstance().dispatch(activity, task, taskBranch, taskDataManager);
    }

//====================================================================================================================APP 任务跳转
//====================================================================================================================APP Task jump

    /**
     * 通过应用的 pkgName 拉起应用
     *
     * @param pkgName
     * @return
     */
    boolean executeAppByPkg(Activity activity, String pkgName, String taskType) {
        if (Logger.isDebug()) {
            Logger.logInfo("TaskActuator executeAppByPkg taskId:" + task.getId() + " pkg:" + pkgName + " taskType:" + taskType);
        }
        if (activity == null) return false;
        PackageManager manager = activity.getPackageManager();
        if (manager == null) return false;
        // Uses the package's launch intent; a package without one yields null and this returns
        // false.
        Intent intent = manager.getLaunchIntentForPackage(pkgName);
        if (intent == null) return false;
        // A missing launch intent or ActivityNotFoundException maps to false. True means
        // startActivity returned.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * 通过应用的 pkgName 拉起应用，指定途径
     *
     * @param uri
     * @return
     */
    boolean executeAppByPkgUri(Activity activity, Uri uri, String pkgName, String taskType) {
        if (task != null) {
            // Both URI helpers delegate to the actuator2 TaskActuatorManager and return false when
            // no task is set.
            return TaskActuatorManager.getInstance().openUriInPackage(activity, task, uri, pkgName, taskType);
        }
        return false;
    }

    boolean executeAppByComponentName(Activity activity, Uri uri, String componentName, String taskType) {
        if (task != null) {
            return TaskActuatorManager.getInstance().openUriByComponent(activity, task, uri, componentName, taskType);
        }
        return false;
    }

    /**
     * 通过浏览器加载网址
     */
    boolean executeByBrowser(Activity activity, TaskContent content, String taskType) {
        if (content == null) return false;
        String browserPkg = content.getBrowser();
        if (Logger.isDebug()) {
            Logger.logInfo("TaskActuatorbrowser name:" + browserPkg);
        }

        String webUrl = content.getWebUrl();
        webUrl = TaskUtils.buildTargetUrl(activity, content, webUrl, false);
        boolean success = false;
        try {
            // Parse and open failures are both caught, leaving success false so the caller moves
            // on to the system browser.
            Uri uri = Uri.parse(webUrl);
            success = TaskActuatorManager.getInstance().openInBrowser(activity, task, uri, browserPkg, taskType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            TaskReporter.getInstance().reportOpenBrowser(task);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过系统默认浏览器加载 web 地址
     */
    void executeBySystemBrowser(Activity activity, TaskContent content, String taskType) {
        if (content == null || task == null) return;
        String webUrl = content.getWebUrl();
        webUrl = TaskUtils.buildTargetUrl(activity, content, webUrl, false);
        Uri uri = null;
        try {
            uri = Uri.parse(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pkgName = TaskUtils.getDefaultBrowserPkg(activity);
        // Nothing is opened or reported when no default browser package is found.
        if (TextUtils.isEmpty(pkgName)) return;
        // The browser package is stored on the task before opening so checkOpenBrowser can read it
        // back later.
        task.setOpenBrowserPkg(pkgName);
        TaskReporter.getInstance().reportOpenSystemBrowser(task);
        try {
            // The open result is ignored; whether it succeeds or throws, the task is saved as
            // executing and bound to its location again below.
            TaskActuatorManager.getInstance().openUriByComponent(activity, task, uri, pkgName, taskType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaskDataManager.getInstance().saveExecuteTask(task);
        com.prirara.lib.task.presenter.TaskActuatorManager.getInstance().bindTaskToActuator(task, task.getShowLocationType());
    }

    boolean executeByWebView(Activity activity, TaskContent content, String taskType) {
        // Delegates web view opening to the actuator2 TaskActuatorManager with the current task.
        return TaskActuatorManager.getInstance().openByWebView(activity, task, content, taskType);
    }

    public Task getTask() {
        if (task == null && Logger.isDebug()) {
            Logger.logInfo("TaskActuator task is null");
        }
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * Does nothing by default; subclasses override it and call super first.
     */
    public void checkTask(Context context) {

    }

    boolean checkHeightVersion() {
        // True above API 23, e.g. 24; callers then skip the install-based completion checks, which
        // run only on API 23 and lower.
        if (Build.VERSION.SDK_INT > 23) {
            return true;
        }
        return false;
    }

    void checkTargetApp(Context context) {

        if (context == null) {
            return;
        }

        // Completion requires an app task whose target package is installed and that is not
        // already complete.
        if (TaskUtils.isAppTask(task)) {

            if (TaskUtils.isAppInstalled(context, TaskUtils.getTargetPkg(task))) {
                if (!TaskUtils.isCompleteTask(task)) {
                    TaskViewManager.getInstance().completeTask(getTask());
                }
            }
        }
    }

    private boolean checkOpenBrowser(Context context, Task task) {
        if (task == null) return false;
        String browserPkg = task.getOpenBrowserPkg();
        if (Logger.isDebug()) {
            Logger.logInfo("check browser pkgName:" + browserPkg);
        }
        boolean isInstall = TaskUtils.isAppInstalled(context, browserPkg);
        // If the browser recorded by executeBySystemBrowser is installed, the task is completed
        // unless already complete, and true is returned either way, which stops commonCheck.
        if (isInstall) {
            if (!TaskUtils.isCompleteTask(task)) {
                TaskViewManager.getInstance().completeTask(task);
            }
            return true;
        }
        return false;
    }

    void commonCheck(Context context) {
        // Checks run in order: null task, API level, recorded browser, then target app; the first
        // that applies ends the check.
        if (task == null) return;
        if (checkHeightVersion()) {
            return;
        }
        if (checkOpenBrowser(context, task)) {
            return;
        }
        checkTargetApp(context);
    }
}
