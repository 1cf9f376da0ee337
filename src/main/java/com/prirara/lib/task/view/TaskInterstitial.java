/*
 * A dialog that shows a task template in a transparent WebView, with a close icon and an ad label
 * on top. Its size and template come from the content's interstitial style and the branch's
 * showRule flag. The full constructor registers the actuator under "sdk_inter", sets the shared
 * interstitialOpened flag, builds the layout and installs a dismiss listener. showTask loads the
 * template, shows the dialog and reports a show. Dismissing clears the shared visible flag,
 * rechecks tasks, possibly reports a close, and notifies TaskViewManager. recycle releases the web
 * view and drops view references.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.task.TaskViewListener;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskViewBinder;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

public class TaskInterstitial extends Dialog implements View.OnClickListener, TaskView {

    /**
     * The dismiss listener sets this to null, so a second dismiss of the same dialog reports no
     * further close.
     */
    TaskActuator taskActuator;
    private String templateName;
    private WebView webView;
    private RelativeLayout container;
    private ImageView ivClose;
    private TaskViewListener viewListener;

    /**
     * The framework constructors build no layout, pick no template and install no dismiss
     * listener.
     */
    public TaskInterstitial(@NonNull Context context) {
        super(context);
    }

    public TaskInterstitial(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TaskInterstitial(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TaskInterstitial(Activity context, int themeResId, Task task, TaskActuator taskActuator, TaskViewListener listener) {
        super(context, themeResId);
        this.taskActuator = taskActuator;
        this.viewListener = listener;
        saveActuator(taskActuator);
        // The flag is set before the branch check, so it stays true even when the constructor
        // returns early.
        TaskConstants.interstitialOpened = true;
        TaskContent content = task.getTaskContent();
        TaskBranch branch = TaskUtils.getTaskBranch(task);
        // Without a branch there is no template, no content view and no dismiss listener, although
        // the actuator is already registered.
        if (branch == null)
            return;
        mathTemplateName(content, branch);
        calculateViewSize(context, content, branch.isShowRule());
        setOnDismissListener(getOnDismissListener());
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveTaskActuator("sdk_inter", taskActuator);
    }

    /**
     * Sizes are in dp until converted. With showRule, portrait gives 452 wide by 254 high and
     * landscape swaps them to 254 by 452. Without showRule the size is 320 by 250. The "photo" and
     * "photo_text" styles override this: on a tablet, landscape gives 480 wide by 854 high and
     * portrait gives 854 by 480. On a phone both are -1, which equals MATCH_PARENT, and it is
     * passed through without conversion.
     */
    private void calculateViewSize(Activity activity, TaskContent content, boolean isShowRule) {
        int minWidth = 452;
        int minHeight = 254;
        if (isShowRule) {
            if (TaskUtils.isLandscape(activity)) {
                minHeight = 452;
                minWidth = 254;
            } else {
                minWidth = 452;
                minHeight = 254;
            }
        } else {
            minWidth = 320;
            minHeight = 250;
        }

        String sdkInterStyle = content.getSdkInterStyle();
        if ("photo".equals(sdkInterStyle) || "photo_text".equals(sdkInterStyle)) {
            if (ScreenUtil.isTablet(activity)) {
                if (TaskUtils.isLandscape(activity)) {
                    minHeight = 854;
                    minWidth = 480;
                } else {
                    minHeight = 480;
                    minWidth = 854;
                }
            } else {
                // -1 means match parent (full screen on phones)
                minHeight = -1;
                minWidth = -1;
            }
        }
        if (minHeight != -1) {
            minHeight = ScreenUtil.dpToPx(activity, minHeight);
        }
        if (minWidth != -1) {
            minWidth = ScreenUtil.dpToPx(activity, minWidth);
        }
        initView(activity, minWidth, minHeight, isShowRule);
    }

    private void initView(Activity activity, int width, int height, boolean isShowRule) {
        if (container == null)
            container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);
        FrameLayout containerLayout = new FrameLayout(activity);
        if (Logger.isDebug()) {
            Logger.logInfo("interstitial width:" + width + " height:" + height);
        }
        // The rule is added to the params object the frame already holds, so it still applies when
        // the frame is laid out.
        RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(width, height);
        containerLayout.setLayoutParams(containParams);
        containerLayout.setBackgroundColor(Color.TRANSPARENT);
        containParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The web view is reused if present. Each call adds a new frame to the container.
        if (webView == null)
            webView = new WebView(activity);
        TaskViewBinder.getInstance().bindViews(activity, webView, false, null);
        TaskViewBinder.getInstance().registerJsBridge();
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnTouchListener(getOnTouchListener());
        containerLayout.addView(webView);
        if (ivClose == null)
            ivClose = new ImageView(activity);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ivClose.setOnClickListener(this);
        // Gravity END with top and right margins of 8 dp places the close icon in the top-right
        // corner of the frame.
        imgParams.gravity = Gravity.END;
        int margin = ScreenUtil.dpToPx(activity, 8);
        imgParams.setMargins(0, margin, margin, 0);
        ivClose.setLayoutParams(imgParams);
        if (isShowRule) {
            if (TaskUtils.isLandscape(activity)) {
                ivClose.setImageResource(R.mipmap.magic_task_close);
            } else {
                ivClose.setImageResource(R.mipmap.magic_task_close);
            }
        } else {
            ivClose.setImageResource(R.mipmap.magic_task_close);
        }
        containerLayout.addView(ivClose);
        // The result is false when either side is -1, which happens for the full-screen phone
        // photo layout. That case selects label variant 0 instead of 1.
        boolean hasHeightWidth = !(width == -1 || height == -1);
        TextView tvAdLabel = TaskUtils.createAdLabel(activity, hasHeightWidth ? 1 : 0);
        containerLayout.addView(tvAdLabel);
        container.addView(containerLayout);
        setContentView(container);
    }

    /**
     * A null or unknown style fails both equals checks and falls through to the showRule check.
     * The result is "interstitial" when showRule is set and "interstitialDesc" otherwise.
     */
    private void mathTemplateName(TaskContent content, TaskBranch branch) {
        String style = content.getSdkInterStyle();
        if ("photo".equals(style)) {
            templateName = "interstitialHasResource";
        } else if ("photo_text".equals(style)) {
            templateName = "squareAds";
        } else if (branch != null && branch.isShowRule()) {
            templateName = "interstitial";
        } else {
            templateName = "interstitialDesc";
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // Only the close icon dismisses the dialog, and dismiss then runs the listener installed
        // in the constructor.
        if (v == ivClose) {
            dismiss();
        }
    }

    @Override
    public void showTask() {
        // The template is loaded before show(). A show is reported on every call while an actuator
        // is held.
        TaskPresenter.getInstance().loadTemplate(webView, templateName, false);
        show();
        if (taskActuator != null) {
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().reportShow(task, "interstitial");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null)
            viewListener.onClose();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewListener != null)
            viewListener.onShow();
    }

    /**
     * On dismiss the listener clears TaskConstants.visible and rechecks tasks. A close is reported
     * unless single-task mode or a cancellation is flagged. It then drops the actuator and tells
     * TaskViewManager to dismiss its dialog.
     */
    private OnDismissListener getOnDismissListener() {
        return new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Logger.isDebug()) {
                    Logger.logInfo("Task_PeiQiPig pop window dismiss,execute:" + TaskConstants.executeSingleTask);
                }
                TaskConstants.visible = false;
                TaskPresenter.getInstance().checkTask(false);
                if (taskActuator != null) {
                    Task task = taskActuator.getTask();
                    if (!TaskConstants.executeSingleTask && !TaskConstants.taskCancelled) {
                        TaskReporter.getInstance().reportClose(task, "sdk_inter");
                    }
                    taskActuator = null;
                }
                TaskViewManager.getInstance().dismissDialog();
            }
        };
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume move events so the page cannot be scrolled
                boolean move = event.getAction() == MotionEvent.ACTION_MOVE;
                // Events other than move return false, so taps still reach the web view.
                return move;
            }
        };
    }

    /**
     * Releases the web view through TaskUtils and nulls the view references and template. It does
     * not dismiss the dialog or clear taskActuator, so a later dismiss can still report a close.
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
        if (viewListener != null) {
            viewListener = null;
        }
        if (ivClose != null) {
            ivClose = null;
        }
    }


}
