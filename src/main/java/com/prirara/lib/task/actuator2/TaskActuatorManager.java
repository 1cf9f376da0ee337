package com.prirara.lib.task.actuator2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.TaskShowLocationType;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.view.TaskBrowser;
import com.prirara.lib.task.view.WebActivity;

/**
 * Opens the windows, packages, components, browsers and WebViews that TaskActuator chooses.
 */
public class TaskActuatorManager {
    private static final TaskActuatorManager instance = new TaskActuatorManager();

    private TaskActuatorManager() {
    }

    public static TaskActuatorManager getInstance() {
        return instance;
    }

    /**
     * executeSingleTask is set while a task executes; connected while a banner pop-window task
     * executes.
     */
    public void updateDisplayFlag(Task task, boolean executing) {
        TaskConstants.executeSingleTask = executing;
        if (task != null && task.isBannerPopWindow()) {
            TaskConstants.connected = executing;
        }
    }

    /**
     * Shows the custom window of the task: the detail page when the branch has one, else the rule
     * pop-window of a banner task. True when a window was shown.
     */
    public boolean dispatch(Activity activity, Task task, TaskBranch branch, TaskDataManager taskDataManager) {
        if (activity == null || task == null || branch == null) return false;
        String locationType = task.getShowLocationType();
        if (branch.isShowDetail()) {
            TaskStorage.getInstance().putString("detailLocationTypeKey", locationType);
            if (activity instanceof WebActivity) {
                ((WebActivity) activity).showDetailPage(task, branch);
                return true;
            }
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("taskDetailKey", true);
            intent.putExtra("locationTypeKey", locationType);
            return startActivity(activity, intent);
        }
        if (branch.isShowRule() && !task.isBannerPopWindow() && TaskShowLocationType.SDK_BANNER.equals(locationType)) {
            TaskConstants.finished = true;
            TaskViewManager.getInstance().showPopWindow(activity, TaskConstants.taskScope, task.getEnterType(), locationType, task);
            return true;
        }
        return false;
    }

    public boolean openUriInPackage(Activity activity, Task task, Uri uri, String pkgName, String taskType) {
        if (activity == null || uri == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        return startActivity(activity, intent);
    }

    /**
     * pkgOrComponent is a package name, or "package/class" for one component.
     */
    public boolean openUriByComponent(Activity activity, Task task, Uri uri, String pkgOrComponent, String taskType) {
        if (activity == null || TextUtils.isEmpty(pkgOrComponent)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (uri != null) {
            intent.setData(uri);
        }
        ComponentName component = ComponentName.unflattenFromString(pkgOrComponent);
        if (component != null) {
            intent.setComponent(component);
        } else {
            intent.setPackage(pkgOrComponent);
        }
        return startActivity(activity, intent);
    }

    public boolean openInBrowser(Activity activity, Task task, Uri uri, String browserPkg, String taskType) {
        if (TextUtils.isEmpty(browserPkg)) return false;
        return openUriInPackage(activity, task, uri, browserPkg, taskType);
    }

    /**
     * Opens the web url in the in-app TaskBrowser when the task asks for a WebView.
     */
    public boolean openByWebView(Activity activity, Task task, TaskContent content, String taskType) {
        if (activity == null || content == null || !content.isRunByWebView()) return false;
        if (TextUtils.isEmpty(content.getWebUrl())) return false;
        Intent intent = new Intent(activity, TaskBrowser.class);
        intent.putExtra("webUrlKey", content.getWebUrl());
        return startActivity(activity, intent);
    }

    private boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return false;
    }
}
