/*
 * Full-screen activity hosting a WebView that shows either the task list or a task detail page,
 * chosen by the intent extras taskListKey, taskDetailKey and locationTypeKey. Each onResume calls
 * showTaskList and then showDetailPage, so with both extras set the detail load comes last. The
 * flags isBack, showRule and showDetail record which page is showing and decide what the back key
 * does. onDestroy reports a list close when needed, switches "list" intents to list mode, releases
 * the WebView and sets debugMode to true.
 */
package com.prirara.lib.task.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.TaskManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskExperiencePresenter;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskViewBinder;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

public class WebActivity extends Activity implements IWebActivity {
    private WebView webView;
    /**
     * Set false in onCreate and true once a detail page loads; a later resume that asks for a
     * detail page with isBack true is treated as a return instead of a reload.
     */
    public boolean isBack = true;
    public boolean showRule = false;//为true时返回键关闭规则并回到任务列表
    private RelativeLayout containerView;
    /**
     * Tells onBackPressed whether to return to the list from a detail page.
     */
    private boolean showDetail = false;//在任务详情页返回键设为false，在加载详情页设为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBack = false;
        TaskUtils.setFullScreen(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initContentView();
    }

    @Override
    public void initContentView() {
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerView = new RelativeLayout(this);
        RelativeLayout.LayoutParams view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(view_lp);
        TaskViewBinder.getInstance().registerJsBridge();
        TaskViewBinder.getInstance().bindViews(this, webView, true, null);
        containerView.addView(webView);
        frameLayout.addView(containerView, view_lp);
        // The ad label gets 0 here, unlike the pop window, which passes 1.
        frameLayout.addView(TaskUtils.createAdLabel(this, 0));
        addContentView(frameLayout, layoutParam);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Logger.isDebug())
            Logger.logInfo("web onResume");

        showTaskList();
        showDetailPage(null, null);
        // Pending experience tasks are submitted on every resume, after the pages are chosen.
        TaskExperiencePresenter.getInstance().submitPendingTask();
    }

    @Override
    protected void onPause() {
        if (Logger.isDebug())
            Logger.logInfo("web onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Logger.isDebug())
            Logger.logInfo("web onRestart");
    }

    @Override
    public void showTaskList() {
        showRule = false;
        showDetail = false;
        boolean taskListKey = getIntent().getBooleanExtra("taskListKey", false);
        // In list mode with debugMode false, the current experience task is finished, any pending
        // reward dialog is shown and the default list template (null name) is loaded.
        if (taskListKey) {

            if (!TaskConstants.debugMode) {
                TaskConstants.debugMode = false;
                TaskExperiencePresenter.getInstance().finishCurrentTask(true);
            }

            TaskShowMsg.getInstance().showRewardsMsg(this);
            TaskPresenter.getInstance().loadTemplate(webView, null, false);
        }
    }

    @Override
    public void showDetailPage(Task task, TaskBranch branch1) {
        if (webView == null)
            return;

        // A non-empty cache path clears both the cache and download paths before a detail page is
        // chosen.
        if (!TextUtils.isEmpty(TaskConstants.cachePath)) {
            TaskConstants.downloadPath = null;
            TaskConstants.cachePath = null;
        }

        TaskBranch branch = branch1;
        // With no task passed in, the task comes from the actuator registered under
        // locationTypeKey, but only when the intent asks for a detail page.
        if (task == null) {
            if (getIntent().getBooleanExtra("taskDetailKey", false)) {
                String locationType = getIntent().getStringExtra("locationTypeKey");
                boolean comeBack = detailPageComeBack(locationType);
                if (comeBack) {
                    return;
                }

                TaskActuator taskActuator = TaskActuatorManager.getInstance().getTaskActuator(locationType);
                if (taskActuator != null) {
                    task = taskActuator.getTask();
                    branch = TaskUtils.getTaskBranch(task);
                }
            }
        }

        // Without a branch nothing is loaded and isBack keeps its value.
        if (branch == null) {
            return;
        }
        isBack = true;
        TaskReporter.getInstance().reportDetail(task);
        String detailTemplate = branch.getDetailTemplet();
        showDetail = true;
        // Marks the detail as loaded; TaskPopWindow's dismiss listener then skips its close
        // report.
        TaskConstants.loaded = true;
        TaskPresenter.getInstance().loadTemplate(webView, detailTemplate, true);
    }

    /**
     * 已返回过时：列表位置重新展示任务列表，其他位置统计关闭并结束页面
     */
    private boolean detailPageComeBack(String locationType) {
        // Returning to a "list" location redraws the list; any other location records an
        // interstitial close and finishes the activity.
        if (isBack) {
            if ("list".equals(locationType)) {
                showTaskList();
            } else {
                TaskManager.getInstance().statisticsIntersPopClose(locationType);
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (Logger.isDebug()) {
            Logger.logInfo("onBackPressed: showRule:" + showRule + " showDetail:" + showDetail);
        }
        // Order matters: an open rules module is closed first through the page's closeModule
        // script and the list reloaded; an open detail page in list mode goes back to the list; in
        // every other case the close is recorded and the activity finishes.
        if (webView != null) {
            if (showRule) {
                TaskPresenter.getInstance().checkTask(false);
                webView.loadUrl("javascript:closeModule()");
                showRule = false;
                showTaskList();
                return;
            }

            if (showDetail) {
                showDetail = false;
                boolean taskListKey = getIntent().getBooleanExtra("taskListKey", false);
                if (taskListKey) {
                    showTaskList();
                    return;
                }
            }
        }

        String locationType = this.getIntent().getStringExtra("locationTypeKey");
        TaskManager.getInstance().statisticsIntersPopClose(locationType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.isDebug())
            Logger.logInfo("web onDestroy");
        if (Logger.isDebug())
            Logger.logInfo("Task_WebActivity onDestroy，markTaskListExecute:" + TaskConstants.paused);
        TaskPresenter.getInstance().checkTask(false);
        String locationType = getIntent().getStringExtra("locationTypeKey");
        boolean taskListKey = getIntent().getBooleanExtra("taskListKey", false);
        // The list close is reported only when not paused and in list mode.
        if (!TaskConstants.paused) {
            if (taskListKey) {
                TaskReporter.getInstance().reportListClose();
            }
        }

        // A "list" location is switched to list mode in the intent, dropping the detail flag.
        if ("list".equals(locationType)) {
            getIntent().putExtra("taskDetailKey", false);
            getIntent().putExtra("taskListKey", true);
        }

        // The WebView is removed from its parent before being released, and both references are
        // dropped.
        if (containerView != null) {
            containerView.removeView(webView);
            TaskUtils.releaseWebView(webView);
            webView = null;
            containerView = null;
        }
        // With debugMode true, the next showTaskList skips finishCurrentTask for as long as it
        // stays true.
        TaskConstants.debugMode = true;
        if (!taskListKey) {
            finish();
        }
    }

}
