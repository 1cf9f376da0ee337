/*
 * Serves as the front entry for the task module and delegates each call. Initialization goes to
 * TaskInitializer and availability to TaskAvailabilityChecker. Picking and preloading go to
 * PreloadManager, serialization and caching to TaskDataManager, template URLs to TemplateManager,
 * and execution to the given actuator. Background work runs on one lazily created single-thread
 * executor, so submitted commands run one at a time in submission order. loadTask keeps the picked
 * task per task type, so later calls return it without picking again.
 */
package com.prirara.lib.task.presenter;

import android.app.Activity;
import android.webkit.WebView;
import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.PreloadManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TemplateManager;
import com.prirara.lib.task.model.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 任务功能主协调器
 * 负责任务的初始化、检查、加载和执行
 */
public class TaskPresenter {

    private static final TaskPresenter INSTANCE = new TaskPresenter();

    /**
     * Created on the first execute call and shared by all later calls. Because there is one worker
     * thread, a long preload delays every command queued after it.
     */
    private static ScheduledExecutorService executor;

    private TaskPresenter() { }

    public static TaskPresenter getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable command) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // A failure in submit itself, such as a rejected command, is logged and the command is
        // dropped. Exceptions thrown inside the command do not reach this catch.
        try {
            executor.submit(command);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * 初始化任务模块
     */
    public void initTaskModule() {
        TaskInitializer initializer = new TaskInitializer();
        initializer.initTasks();
    }

    /**
     * 判断是否存在可用任务
     *
     * @param isEmbedded   是否内置
     * @param locationType 展示位置
     * @param taskType     任务类型
     * @return 是否存在任务
     */
    public boolean hasTask(boolean isEmbedded, String locationType, String taskType) {
        return TaskAvailabilityChecker.getInstance().hasTask(locationType, taskType, isEmbedded);
    }

    /**
     * 执行预加载
     *
     * @param executePreload 是否在当前线程执行预加载，否则在后台线程执行
     */
    public void checkTask(boolean executePreload) {
        // true runs the preload on the calling thread; false queues it on the executor through
        // TaskPresenterRunnable.
        if (executePreload) {
            PreloadManager.getInstance().preload();
            return;
        }
        try {
            execute(new TaskPresenterRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载任务
     *
     * @param isEmbedded    是否内置
     * @param locationType  展示的位置
     * @param taskType      任务类型
     * @return 准备好的Task
     */
    public Object loadTask(boolean isEmbedded, String locationType, String taskType) {
        TaskDataManager manager = TaskDataManager.getInstance();
        // A non-null cached value for this task type is returned as it is, without checking it
        // against locationType or isEmbedded.
        Object task = manager.getShowTaskValue(taskType);
        if (task != null) {
            if (Logger.isDebug()) Logger.logInfo("task load prepare Task");
            return task;
        }
        ArrayList<Task> taskList = manager.getTodayTaskList();
        task = PreloadManager.getInstance().pickTaskForLocation(taskList, isEmbedded, locationType, taskType);
        // The manager receives a new map that holds only this task type. A null pick is stored
        // too, and because null counts as a miss above, the next call picks again.
        HashMap<String, Object> showTaskMap = new HashMap<>(9);
        showTaskMap.put(taskType, task);
        manager.saveShowTaskMap(showTaskMap);
        return task;
    }

    /**
     * 序列化Task类对象
     *
     * @param isEmbedded 是否为内置 Task
     * @param task       需要序列化的Task类对象
     * @return 序列化后的字符串结果
     */
    public String serializeTask(boolean isEmbedded, Object task) {
        return TaskDataManager.getInstance().buildTaskRequest(isEmbedded, task);
    }

    /**
     * 加载任务模板
     *
     * @param webView 任务 view
     * @param key  模板key
     * @param isFile 是否在assets文件下
     */
    public void loadTemplate(WebView webView, String key, boolean isFile) {
        // The URL is resolved even when webView is null, but it is only loaded into a non-null
        // view.
        String templatePath = TemplateManager.getInstance().getTemplateUrl(key, isFile);
        if (webView != null) {
            if (Logger.isDebug()) Logger.logInfo("TaskPresenterImpl templatePath:" + templatePath);
            webView.loadUrl(templatePath);
        }
    }

    /**
     * 执行任务逻辑
     *
     * @param activity     上下文
     * @param taskActuator 任务执行
     * @param needCheck    是否需要检查任务
     */
    public void executeTask(Activity activity, TaskActuator taskActuator, boolean needCheck) {
        if (taskActuator != null) {
            taskActuator.executeTask(activity, needCheck);
        } else {
            if (Logger.isDebug()) Logger.logInfo("Task_PeiQiPig taskActuator is null");
        }
    }
}
