/*
 * A banner view that wraps a WebView sized by banner type and loads a named template through the
 * shared presenter when showTask is called. The actuator is registered under "sdk_banner" at
 * construction. Attaching to the window reports a show and stores the task id in the shared
 * TaskConstants.currentTaskId. Detaching, or a later attach while an id is still stored, reports a
 * close for the stored task unless that task is complete. The isVisibility flag decides whether a
 * detach runs the close path.
 */
package com.prirara.lib.task.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.task.TaskViewListener;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskViewBinder;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;

public class TaskBanner extends RelativeLayout implements TaskView {

    private WebView webView;
    private TaskViewListener listener;
    private Activity activity;
    private TaskActuator taskActuator;
    private String templateName;
    /**
     * Set true by an attach that gets past the actuator and single-task checks, or by a VISIBLE
     * change. Only an INVISIBLE change or a detach clears it. GONE leaves it unchanged. A detach
     * rechecks tasks and reports a close only while this flag is true.
     */
    private boolean isVisibility = false;

    public TaskBanner(Activity activity, TaskActuator taskActuator, int bannerType, TaskViewListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.taskActuator = taskActuator;
        saveActuator(taskActuator);
        calculateViewSize(activity, bannerType);
    }

    /**
     * This constructor builds no children and sets no actuator or listener, so onAttachedToWindow
     * returns at the actuator check.
     */
    public TaskBanner(Context context) {
        super(context);
    }

    /**
     * Example: type 2, or 0 mapped to 2, gives 320 x 50 dp converted to pixels with the "banner"
     * template. Type 1 fills the parent's width at the height TaskUtils computes, using
     * "smartBanner". Any other value skips initView, so no web view is created and templateName
     * stays null.
     */
    private void calculateViewSize(Activity activity, int bannerType) {
        // 0 = not set (falls back to normal), 1 = smart banner, 2 = normal banner
        if (bannerType == 0)
            bannerType = 2;
        if (1 == bannerType) {
            int height = TaskUtils.getSmartBannerHeight(activity);
            templateName = "smartBanner";
            initView(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        } else if (2 == bannerType) {
            int width = ScreenUtil.dpToPx(activity, 320);
            int height = ScreenUtil.dpToPx(activity, 50);
            templateName = "banner";
            initView(width, height);
        }
    }

    private void initView(int width, int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        if (Logger.isDebug()) {
            Logger.logInfo("banner size,width:" + width + " height:" + height);
        }
        setLayoutParams(layoutParams);
        // The existing web view is reused if there is one. The container frame is new on each
        // call.
        if (webView == null)
            webView = new WebView(activity);
        FrameLayout containerLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        containerLayout.setLayoutParams(params);
        // The web view is bound to the shared binder singleton and its script bridge is registered
        // before the view is placed in the layout.
        TaskViewBinder.getInstance().bindViews(activity, webView, false, null);
        TaskViewBinder.getInstance().registerJsBridge();
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        containerLayout.addView(webView);
        // The label is added after the web view, so the FrameLayout draws it on top.
        TextView tvAdLabel = TaskUtils.createAdLabel(activity, 0);
        containerLayout.addView(tvAdLabel);
        addView(containerLayout);
    }

    @Override
    public void showTask() {
        TaskPresenter.getInstance().loadTemplate(webView, templateName, false);
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveTaskActuator("sdk_banner", taskActuator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null)
            listener.onClose();
        if (isVisibility) {
            isVisibility = false;
            TaskPresenter.getInstance().checkTask(true);
            String taskId = TaskConstants.currentTaskId;
            if (Logger.isDebug()) {
                Logger.logInfo("onDetachedFromWindow close banner");
            }
            statisticBannerClose(taskId);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            isVisibility = true;
        } else if (visibility == View.INVISIBLE) {
            isVisibility = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Logger.isDebug()) {
            Logger.logInfo("banner onAttachedToWindow,executeSingleTask:" + TaskConstants.executeSingleTask);
        }
        if (listener != null)
            listener.onShow();
        // With no actuator, or in single-task mode, no show is reported and isVisibility keeps its
        // previous value.
        if (taskActuator == null)
            return;
        if (TaskConstants.executeSingleTask)
            return;
        // This is set before the expiry check, so a detach still runs the close path for whatever
        // id is stored, even when the current task is expired.
        isVisibility = true;
        Task task = taskActuator.getTask();
        if (TaskUtils.isTaskExpired(task))
            return;
        // A stored id means an earlier banner's task was never closed. Its close is reported
        // before the id is replaced.
        if (!TextUtils.isEmpty(TaskConstants.currentTaskId)) {
            if (Logger.isDebug()) {
                Logger.logInfo("onAttachedToWindow close banner");
            }
            statisticBannerClose(TaskConstants.currentTaskId);
        }
        TaskConstants.currentTaskId = task.getId();
        TaskReporter.getInstance().reportShow(task, "banner");
    }

    /**
     * Looks the id up in today's task list. It returns without clearing the shared id if the id is
     * empty, not found, or the task is complete. Otherwise it clears currentTaskId, tags the task
     * with the "sdk_banner" enter type, and reports the close.
     */
    private void statisticBannerClose(String taskId) {
        if (TextUtils.isEmpty(taskId))
            return;
        ArrayList<Task> tasks = TaskDataManager.getInstance().getTodayTaskList();
        Task task = TaskDataManager.getInstance().findTaskById(tasks, taskId);
        if (task == null)
            return;
        if (TaskUtils.isCompleteTask(task))
            return;
        TaskConstants.currentTaskId = null;
        task.setEnterType("sdk_banner");
        TaskReporter.getInstance().reportClose(task, "banner");
    }

}
