/*
 * Singleton that stores and looks up task actuators by location type. Both operations delegate to
 * TaskDataManager's adapter registry, so actuators saved here and those registered there directly
 * share the same entries.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;

public class TaskActuatorManager {
    private TaskActuatorManager() {
    }

    private static final TaskActuatorManager instance = new TaskActuatorManager();

    public static TaskActuatorManager getInstance() {
        return instance;
    }

    /**
     * The task id is read only for the debug log. A null actuator or task logs an empty id and is
     * still registered.
     */
    public void saveTaskActuator(String locationType, TaskActuator taskActuator) {
        String taskId = "";
        if (taskActuator != null) {
            Task task = taskActuator.getTask();
            if (task != null) {
                taskId = task.getId();
            }
        }

        if (Logger.isDebug()) {
            Logger.logInfo("TaskActuatorImpl saveTaskActuator, locationType:" + locationType + " taskId:" + taskId);
        }
        TaskDataManager.getInstance().registerTaskAdapter(locationType, taskActuator);
    }

    public TaskActuator getTaskActuator(String locationType) {
        return TaskDataManager.getInstance().getTaskAdapter(locationType);
    }

    /**
     * Rebinds an already registered actuator to the new task and registers it again under the same
     * location. If none is registered, the task is dropped without error.
     */
    public void bindTaskToActuator(Task task, String locationType) {
        TaskActuator taskActuator = getTaskActuator(locationType);
        if (taskActuator != null) {
            taskActuator.setTask(task);
            TaskActuatorManager.getInstance().saveTaskActuator(locationType, taskActuator);
        }
    }

}
