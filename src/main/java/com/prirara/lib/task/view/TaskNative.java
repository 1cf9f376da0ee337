/*
 * A fixed-size native slot holding a transparent WebView that renders a template chosen from the
 * task's native style. The actuator is registered under "sdk_native". When the window becomes
 * visible, a show is reported once per counted cycle. If the task has expired, a fresh task is
 * fetched from the presenter instead, the web view is rebuilt and the new task is shown. Detaching
 * clears the shared nativeVisible flag and rechecks tasks. On the first detach after a counted
 * show, it either refreshes native tasks or consumes the shared pending flag. countShow and
 * countClose pair each reported show with one close handling.
 */
package com.prirara.lib.task.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.task.TaskViewListener;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator.TaskActuatorFactory;
import com.prirara.lib.task.actuator2.TaskCodeConverter;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskViewBinder;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.io.Serializable;

public class TaskNative extends RelativeLayout implements TaskView, Serializable {

    private WebView webView;
    private Activity activity;
    private TaskActuator taskActuator;
    private TaskViewListener mListener;
    private String templateName;
    /**
     * countShow is only reset by an expired-task reload, so a window that becomes visible again
     * after a detach reports no second show for the same task.
     */
    private boolean countShow = false;
    private boolean countClose = false;

    public TaskNative(Activity activity, Task task, TaskActuator taskActuator, TaskViewListener listener) {
        super(activity);
        this.activity = activity;
        this.taskActuator = taskActuator;
        this.mListener = listener;
        saveActuator(taskActuator);
        calculateViewSize(activity);
        matchNativeTemplateName(task);
    }

    /**
     * A tablet gets 640 x 500 dp and a phone gets 320 x 250 dp, both converted to pixels.
     */
    private void calculateViewSize(Activity activity) {
        int width, height;
        if (ScreenUtil.isTablet(getContext())) {
            width = 640;
            height = 500;
        } else {
            width = 320;
            height = 250;
        }
        initView(ScreenUtil.dpToPx(activity, width), ScreenUtil.dpToPx(activity, height));
    }

    private void initView(int w, int h) {
        LayoutParams params = new LayoutParams(w, h);
        setLayoutParams(params);
        // A new web view is created only when the field is null. reloadNative nulls it first, so a
        // reload builds a fresh one.
        if (webView == null)
            webView = new WebView(getContext());
        TaskViewBinder.getInstance().bindViews(activity, webView, false, null);
        TaskViewBinder.getInstance().registerJsBridge();
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout containerLayout = new FrameLayout(activity);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        containerLayout.addView(webView);
        // The label is added after the web view, so it draws on top.
        TextView tvAdLabel = TaskUtils.createAdLabel(activity, 0);
        containerLayout.addView(tvAdLabel);
        if (Logger.isDebug()) {
            Logger.logInfo(" native add webView");
        }
        addView(containerLayout);
    }

    /**
     * Builds an 18 dp square label with 10 sp text, pinned to the bottom of a FrameLayout parent
     * and styled from library resources.
     */
    public TextView getAdLabel(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.magic_task_adLabel);
        int size = ScreenUtil.dpToPx(activity, 18);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(params);
        textView.setTextSize(10);
        textView.setTextColor(getResources().getColor(R.color.magic_task_adlabel));
        textView.setBackgroundResource(R.drawable.magic_task_adlabel_bg);
        return textView;
    }

    /**
     * A null or empty style becomes "default". "photo" selects "nativeHasResource", and "default"
     * picks "nativeRule" or "nativeDesc" from the branch. Any other style, or a missing branch,
     * leaves templateName as it was: null on first build, or the earlier template after a reload.
     */
    private void matchNativeTemplateName(Task task) {
        TaskContent content = task.getTaskContent();
        String style = content.getSdkNativeStyle();
        if (TextUtils.isEmpty(style)) {
            style = "default";
        }
        if ("photo".equals(style)) {
            templateName = "nativeHasResource";
        } else if ("default".equals(style)) {
            TaskBranch branch = TaskUtils.getTaskBranch(task);
            if (branch == null)
                return;
            if (branch.isShowRule()) {
                templateName = "nativeRule";
            } else {
                templateName = "nativeDesc";
            }
        }
    }

    @Override
    public void showTask() {
        TaskPresenter.getInstance().loadTemplate(webView, templateName, false);
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveTaskActuator("sdk_native", taskActuator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskConstants.nativeVisible = false;
        TaskPresenter.getInstance().checkTask(true);
        // This runs once per counted show. If nativeCountPending is set, the flag is consumed
        // instead of refreshing native tasks.
        if (!countClose && countShow) {
            countClose = true;
            if (!TaskConstants.nativeCountPending) {
                TaskCodeConverter.getInstance().refreshNativeTask();
            } else {
                TaskConstants.nativeCountPending = false;
            }
        }
        if (mListener != null)
            mListener.onClose();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE sets the flag; other values leave it unchanged.
        if (visibility == View.VISIBLE) {
            TaskConstants.nativeVisible = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskConstants.nativeVisible = true;
        if (mListener != null)
            mListener.onShow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a transition to visible matters. An expired task clears countShow and reloads;
        // otherwise the first visible window after a show reset reports the show.
        if (visibility != View.VISIBLE) {
            return;
        }
        if (taskActuator == null)
            return;
        Task task = taskActuator.getTask();
        if (task == null)
            return;
        if (TaskUtils.isTaskExpired(task)) {
            if (Logger.isDebug()) {
                Logger.logInfo("reload native task");
            }
            // Clearing this lets reloadNative report the show for the replacement task.
            countShow = false;
            reloadNative();
        } else {
            if (!countShow) {
                countShow = true;
                countClose = false;
                TaskReporter.getInstance().reportShow(task, "native");
            }
        }
    }

    /**
     * Rechecks tasks and asks the presenter for a new "sdk_native" task using the shared filter.
     * If there is no task, or the factory gives no actuator, the current view stays as it is.
     * Otherwise the old frame and web view are removed and released. The new actuator is
     * registered, the view is rebuilt and the template is shown, and the first show is reported
     * while the pending flag is cleared.
     */
    private void reloadNative() {
        if (activity == null)
            return;
        TaskPresenter.getInstance().checkTask(true);
        Task task = (Task) TaskPresenter.getInstance().loadTask(false, TaskConstants.taskFilter, "sdk_native");
        if (task != null) {
            if (Logger.isDebug()) {
                Logger.logInfo("new native,taskId:" + task.getId() + " state:" + task.getTaskState());
            }
            TaskActuator actuator = TaskActuatorFactory.create(task);
            if (actuator != null) {
                // The web view's parent is the frame that initView added to this layout, so
                // removing it also drops the old ad label.
                removeView((View) webView.getParent());
                TaskUtils.releaseWebView(webView);
                // The field must be null before calculateViewSize, so that initView creates a new
                // web view instead of reusing the released one.
                webView = null;
                task.setEnterType("sdk_native");
                actuator.setTask(task);
                task.setShowLocationType("sdk_native");
                taskActuator = null;
                taskActuator = actuator;
                saveActuator(actuator);
                calculateViewSize(activity);
                matchNativeTemplateName(task);
                showTask();
                if (!countShow) {
                    countShow = true;
                    countClose = false;
                    TaskConstants.nativeCountPending = false;
                    TaskReporter.getInstance().reportShow(task, "native");
                }
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("task == null");
            }
        }
    }

    /**
     * This constructor sets no actuator or children, so onWindowVisibilityChanged returns at the
     * actuator check.
     */
    public TaskNative(Context context) {
        super(context);
    }
}
