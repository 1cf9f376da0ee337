/*
 * Prepares the task module at startup. It sets the image root and the template directory under the
 * app's files directory, starts the display rule's background preload, and loads tasks with
 * RemoteTaskLoader before handing them to TaskDataManager. It then sets the stored date mark and
 * the last-update time, and finally preloads task resources. Instances keep no state, and each
 * initTasks call runs every step in this order.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.actuator2.TaskDisplayRule;
import com.prirara.lib.task.manager.RemoteTaskLoader;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskResourceManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;
import java.io.File;
import java.util.ArrayList;

/**
 * 任务初始化管理器
 * 负责任务的初始化、数据加载和配置的设置
 */
public class TaskInitializer {

    /**
     * 初始化任务功能所需的数据
     */
    public void initTasks() {
        if (Logger.isDebug()) Logger.logInfo("Task_PeiQiPig init task");
        TaskConstants.rootDir = PluginConfig.imgDomain;
        // The directory sits under the app's internal files directory, for example
        // <filesDir>/task_template.
        TaskConstants.templateDir = AppInitializer.application.getFilesDir() + File.separator + "task_template";
        TaskDisplayRule.getInstance().preloadInBackground();
        // Load and save tasks
        saveTasks(loadTasks());
        // Initialize date marks and timers
        initMarkDate();
        initStartTime();
        // Preload task resources
        clearExpiredTasks();
    }

    /**
     * 预加载任务资源
     */
    private void clearExpiredTasks() {
        // This only asks TaskResourceManager to preload; no task is removed here.
        TaskResourceManager.getInstance().preload();
    }

    /**
     * 初始化日期标记
     */
    private void initMarkDate() {
        // The date mark is written only while the stored value is zero or less, so an existing
        // mark survives later starts.
        if (TaskStorage.getInstance().getLong("markNowDateKey") <= 0) {
            TaskConstants.TimeKeys kv = null;
            long date = TaskUtils.getTimeValue(kv.DATE);
            TaskStorage.getInstance().putLong("markNowDateKey", date);
        }
    }

    /**
     * 初始化开始时间
     */
    private void initStartTime() {
        long now = System.currentTimeMillis();
        // lastUpdateTime is reset to now when it is unset or ahead of the clock. For example, a
        // stored 5000 with a current time of 3000 gives -2000, so it becomes 3000. Otherwise the
        // stored time is kept.
        if (TaskConstants.lastUpdateTime <= 0L) {
            TaskConstants.lastUpdateTime = now;
        } else {
            if ((now - TaskConstants.lastUpdateTime) < 0) {
                TaskConstants.lastUpdateTime = now;
            }
        }
    }
    /**
     * 读取默认任务数据
     *
     * @return 默认任务列表
     */
    private ArrayList<Task> loadTasks() {
        if (Logger.isDebug()) Logger.logInfo("Task_PeiQiPig package task");
        RemoteTaskLoader loader = new RemoteTaskLoader();
        return loader.loadTasks();
    }
    /**
     * 保存任务数据
     *
     * @param tasks 要保存的任务列表
     */
    private void saveTasks(ArrayList<Task> tasks) {
        TaskDataManager.getInstance().refreshTaskList(tasks, true);
    }
}
