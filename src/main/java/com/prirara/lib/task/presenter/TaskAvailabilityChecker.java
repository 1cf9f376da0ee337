/*
 * Answers whether any of today's tasks can be shown at a given location, using the gates inherited
 * from TaskCheckBase in a fixed order. The display delay is checked first, then the template. Only
 * after both pass are the daily tasks refreshed and scanned, so a failing gate returns false
 * without touching the task list. A missing template also starts a resource preload, so a later
 * call may succeed.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskResourceManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;
import java.util.ArrayList;

/**
 * 任务可用性检查器
 * 负责检查是否存在可用任务
 */
public class TaskAvailabilityChecker extends TaskCheckBase {

    private static final TaskAvailabilityChecker INSTANCE = new TaskAvailabilityChecker();

    private TaskAvailabilityChecker() {
    }

    public static TaskAvailabilityChecker getInstance() {
        return INSTANCE;
    }

    /**
     * 检查是否存在可加载任务
     *
     * @param locationType 展示位置
     * @param taskType     任务类型
     * @param isEmbedded   是否内置
     * @return 是否存在任务
     */
    public boolean hasTask(String locationType, String taskType, boolean isEmbedded) {
        if (!isDelayReached()) {
            if (Logger.isDebug())
                Logger.logInfo("task hasTask:false,because not arrival delay time");
            return false;
        }

        if (!isTemplateReady()) {
            if (Logger.isDebug())
                Logger.logInfo("task hasTask:false,because template not exist");
            // preload because template not exists
            TaskResourceManager.getInstance().preload();
            return false;
        }

        refreshTasks();

        ArrayList<Task> taskList = TaskDataManager.getInstance().getTodayTaskList();
        if (taskList != null && taskList.size() > 0) {
            // Returns true on the first non-null task that matches the location, passes the
            // display rule for the task type and embedded flag, and is active according to its
            // state. The scan order only affects how soon the loop stops, not the answer.
            for (Task task : taskList) {
                if (task != null) {
                    TaskContent taskContent = task.getTaskContent();
                    // match show location
                    if (TaskUtils.matchesObjectCode(taskContent, locationType)) {
                        if (isTaskEligible(task, taskType, isEmbedded)) {
                            TaskState taskState = task.getTaskState();
                            if (TaskStateChecker.getInstance().checkTaskActive(task, taskState)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Reached when no entry passes all three checks, which includes a list that holds only
            // null entries.
            return false;
        } else {
            if (Logger.isDebug())
                Logger.logInfo("task task hasTask:false,because todayTaskList is null");
            return false;
        }

    }
}
