/*
 * Shows a task template in a WebView inside a dialog, with a close button and an ad label, sized
 * from the task's branch. The constructor registers the actuator with TaskActuatorManager under
 * the current TaskConstants.token. Only when the task has a branch does it go on to pick a
 * template key, build the view tree and install the dismiss listener. showTask then loads the
 * template, shows the dialog and reports the show. On dismiss the listener resets shared
 * TaskConstants flags, may report a close and rebind a banner task, and drops the actuator.
 * recycle releases the views and the WebView afterwards.
 */
package com.prirara.lib.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskViewBinder;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

public class TaskPopWindow extends Dialog implements View.OnClickListener, TaskView {
    private final String TAG = "TaskPopWindow";
    private Activity activity;
    private String templateName;
    private RelativeLayout container;
    private WebView webView;
    private ImageView ivClose;
    /**
     * Actuator whose task is reported on show and on dismiss; the dismiss listener sets it to
     * null, so later dismiss callbacks skip the reporting branch.
     */
    TaskActuator taskActuator;

    public TaskPopWindow(@NonNull Context context) {
        super(context);
    }

    public TaskPopWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TaskPopWindow(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TaskPopWindow(Activity context, int resId, Task task, TaskActuator taskActuator) {
        super(context, resId);
        this.activity = context;
        this.taskActuator = taskActuator;
        // Registration happens before the branch lookup, so the actuator is stored under the token
        // even when the task has no branch and no view is built.
        saveActuator(taskActuator);

        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
        if (taskBranch != null) {
            mathTemplateName(taskBranch);
            calculateViewSize(context, taskBranch.isShowRule());
            setOnDismissListener(getOnDismissListener());
        }
    }

    /**
     * Sizes are in dp and converted to pixels: 320x250 without rules, 452x254 with rules, swapped
     * to 254x452 in landscape. For example, rules shown in portrait give a 452 dp wide, 254 dp
     * tall frame.
     */
    private void calculateViewSize(Activity context, boolean isShowRule) {
        int viewWidth = 320;
        int viewHeight = 250;
        if (isShowRule) {
            viewWidth = 452;
            viewHeight = 254;
            if (TaskUtils.isLandscape(context)) {
                viewWidth = 254;
                viewHeight = 452;
            }
        }

        Activity context1 = context;
        initView(context, ScreenUtil.dpToPx(context1, viewWidth), ScreenUtil.dpToPx(context1, viewHeight), isShowRule);
    }

    private void initView(Activity context, int width, int height, boolean isShowRule) {
        // Views are created only if missing, so a second initView call reuses them, and the
        // container gains one more frame.
        if (container == null)
            container = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerLp);

        FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        frameLayout.setLayoutParams(lp);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        // The rule is added after setLayoutParams, but it mutates the same params object, which
        // RelativeLayout reads when it lays out the frame.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (webView == null)
            webView = new WebView(context);

        // The WebView is bound to the host activity before its layout and listeners are set up,
        // and the JS bridge is registered right after.
        TaskViewBinder.getInstance().bindViews(activity, webView, false, null);
        TaskViewBinder.getInstance().registerJsBridge();

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp2);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnTouchListener(getOnTouchListener());
        frameLayout.addView(webView);

        if (ivClose == null)
            ivClose = new ImageView(context);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivClose.setOnClickListener(this);
        lp1.gravity = Gravity.RIGHT | Gravity.END;
        int margin = ScreenUtil.dpToPx(context, 8);
        lp1.setMargins(0, margin, margin, 0);
        ivClose.setLayoutParams(lp1);
        // The white close icon is used only for the rules layout in landscape; every other case
        // uses the black icon.
        if (isShowRule && TaskUtils.isLandscape(context)) {
            ivClose.setImageResource(R.mipmap.magic_task_white_close);
        } else {
            ivClose.setImageResource(R.mipmap.magic_task_blackclose);
        }
        frameLayout.addView(ivClose);

        int width0 = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height0 = ViewGroup.LayoutParams.WRAP_CONTENT;
        // width and height come from dpToPx of positive dp sizes, so neither equals MATCH_PARENT;
        // both flags become MATCH_PARENT and createAdLabel receives 1. Leaving them WRAP_CONTENT
        // would pass 0.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
            width0 = ViewGroup.LayoutParams.MATCH_PARENT;
            height0 = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        frameLayout.addView(TaskUtils.createAdLabel(activity, width0 == ViewGroup.LayoutParams.MATCH_PARENT && height0 == ViewGroup.LayoutParams.MATCH_PARENT ? 1 : 0));

        container.addView(frameLayout);
        setContentView(container);
    }

    /**
     * Chooses the template key: "interstitial" when the branch shows rules, otherwise
     * "interstitialDesc". A null branch also yields "interstitialDesc".
     */
    private void mathTemplateName(TaskBranch branch) {
        String key;
        if (branch != null && branch.isShowRule()) {
            key = "interstitial";
        } else {
            key = "interstitialDesc";
        }
        templateName = key;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v == ivClose) {
            dismiss();
        }
    }

    @Override
    public void showTask() {
        TaskPresenter.getInstance().loadTemplate(webView, templateName, false);
        show();
        if (taskActuator != null) {
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().reportShow(task, "PopWindow");
        }
    }

    private void saveActuator(TaskActuator taskActuator) {
        // The actuator is keyed by whatever TaskConstants.token holds at construction time, so a
        // later change of token does not move this entry.
        TaskActuatorManager.getInstance().saveTaskActuator(TaskConstants.token, taskActuator);
    }

    private OnDismissListener getOnDismissListener() {
        return new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPopWindow pop window dismiss");
                }

                // Resets the shared visible and finished flags and asks the presenter to check
                // tasks again, whether or not an actuator is still held.
                TaskConstants.visible = false;
                TaskConstants.finished = false;
                TaskPresenter.getInstance().checkTask(false);

                if (taskActuator != null) {
                    Task task = taskActuator.getTask();
                    // Reporting happens only while not connected. For the "sdk_banner" token the
                    // close is reported as "popwindow", the banner flag is cleared and the task is
                    // bound back to "sdk_banner". The close is reported only if no detail page has
                    // set TaskConstants.loaded.
                    if (!TaskConstants.connected) {
                        String from = TaskConstants.token;
                        if ("sdk_banner".equals(TaskConstants.token)) {
                            from = "popwindow";
                            task.setBannerPopWindow(false);
                            TaskActuatorManager.getInstance().bindTaskToActuator(task, "sdk_banner");
                        }
                        if (!TaskConstants.loaded) {
                            TaskReporter.getInstance().reportClose(task, from);
                        }
                    }
                    taskActuator = null;
                }
                // TaskViewManager is told of the dismissal on every dismiss, including ones where
                // the actuator was already cleared.
                TaskViewManager.getInstance().dismissDialog();
            }
        };
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for ACTION_MOVE, consuming drags so the page cannot be
                // scrolled, while down and up events still reach the WebView as taps.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        };
    }

    /**
     * Removes child views and releases the WebView through TaskUtils. The fields are nulled so
     * initView would have to build fresh views before the dialog is shown again.
     */
    public void recycle() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        if (webView != null) {
            TaskUtils.releaseWebView(webView);
            webView = null;
        }

        if (!TextUtils.isEmpty(templateName)) {
            templateName = null;
        }

        if (ivClose != null) {
            ivClose = null;
        }
    }
}
