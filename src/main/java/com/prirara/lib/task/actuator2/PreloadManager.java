/*
 * Builds and saves the set of tasks to show at each display location, and picks tasks for a single
 * location on demand. preload refreshes today's tasks through TaskDataManager, turns the list into
 * a map keyed by location, and saves that map back. Both preload and pickTaskForLocation work on a
 * copy of the task list and use the same two selectors. filterListTasks returns every matching
 * task for list-style locations, and pickRandomTask returns one random eligible task for a single
 * slot. Completed and closed tasks are kept in list results but are never picked for a single
 * slot.
 */
package com.prirara.lib.task.actuator2;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Show the task preloader
 */
public class PreloadManager {
    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return instance;
    }

    /**
     * Created when the class loads, so getInstance returns this object even though the field is
     * declared below it.
     */
    private static final PreloadManager instance = new PreloadManager();

    /**
     * show the task preloader
     */
    public void preload() {
        TaskDataManager dataManager = TaskDataManager.getInstance();
        // The refresh runs first so that the list read on the next line holds today's tasks rather
        // than a stale day's.
        dataManager.refreshDailyTasks();
        ArrayList<Task> todayTaskList = dataManager.getTodayTaskList();
        HashMap<String, Object> showTaskMapData = buildPreloadMap(todayTaskList);
        dataManager.saveShowTaskMap(showTaskMapData);
    }

    /**
     * Building map
     */
    private HashMap<String, Object> buildPreloadMap(ArrayList<Task> task) {
        if (Logger.isDebug()) Logger.logInfo("start preload task!");
        // A capacity of 5 covers the five keys put below: the list, three ad slots and the token
        // entry.
        HashMap<String, Object> showTaskMap = new HashMap<>(5);
        // All five selections share this one copy, and none of them removes tasks from it, so each
        // one sees the full list.
        ArrayList<Task> copyTasks = TaskUtils.copyTaskList(task);
        showTaskMap.put("list", filterListTasks(copyTasks, TaskConstants.taskType));
        showTaskMap.put("sdk_banner", pickRandomTask(copyTasks, TaskConstants.taskScope, "sdk_banner"));
        showTaskMap.put("sdk_inter", pickRandomTask(copyTasks, TaskConstants.taskGroup, "sdk_inter"));
        showTaskMap.put("sdk_native", pickRandomTask(copyTasks, TaskConstants.taskFilter, "sdk_native"));
        // Each slot is matched against its own TaskConstants code. Any value in the map may be
        // null when no task qualifies or the list is empty.
        Task token = pickRandomTask(copyTasks, TaskConstants.taskKind, TaskConstants.token);
        showTaskMap.put(TaskConstants.token, token);
        return showTaskMap;
    }

    /**
     * Through the location taskList, get the task
     */
    public Object pickTaskForLocation(ArrayList<Task> allTasks, boolean listTaskOrSingleTask, String outPutObject, String enterType) {
        // The return type depends on the flag: an ArrayList<Task> (possibly null) when
        // listTaskOrSingleTask is true, otherwise a single Task or null, so callers must cast to
        // match.
        ArrayList<Task> copyTasks = TaskUtils.copyTaskList(allTasks);
        if (listTaskOrSingleTask) {
            return filterListTasks(copyTasks, outPutObject);
        }
        return pickRandomTask(copyTasks, outPutObject, enterType);
    }

    /**
     * Returns the tasks whose content matches objectCode, plus every completed or closed task
     * whatever its content. Tasks whose location list contains "none" are dropped. A null or empty
     * input gives null, and an input where nothing qualifies gives an empty list.
     */
    private ArrayList<Task> filterListTasks(ArrayList<Task> tasks, String objectCode) {
        if (tasks != null && tasks.size() > 0) {
            ArrayList<Task> enableTask = new ArrayList<>(tasks.size());
            ArrayList<Task> gcOrCloseTask = new ArrayList<>(tasks.size());
            for (Task task : tasks) {
                TaskState taskState = task.getTaskState();
                if (TaskState.COMPLETED.equals(taskState) || TaskState.CLOSE.equals(taskState)) {
                    gcOrCloseTask.add(task);
                    continue;
                }
                ArrayList<String> locationTypeList = task.getLocationTypeList();
                if (locationTypeList != null && locationTypeList.size() > 0 && locationTypeList.contains("none")) {
                    continue;
                }
                boolean isMatch = TaskUtils.matchesObjectCode(task.getTaskContent(), objectCode);
                if (isMatch) {
                    enableTask.add(task);
                }
            }
            if (gcOrCloseTask.size() > 0) {
                // Finished tasks go in just before the last matching task. For matches [A, B, C]
                // and finished [X] the index is 2, giving [A, B, X, C]. With no matches the index
                // is 0 and the result holds only the finished tasks.
                int size = enableTask.size() > 0 ? (enableTask.size() - 1) : enableTask.size();
                enableTask.addAll(size, gcOrCloseTask);
            }
            enableTask.trimToSize();
            return enableTask;
        }
        return null;
    }

    /**
     * Use the location to obtain the task to use
     */
    private Task pickRandomTask(ArrayList<Task> tasks, String objectCode, String enterType) {
        if (tasks != null && tasks.size() > 0) {
            ArrayList<Task> enableTask = new ArrayList<>(tasks.size());
            for (Task task : tasks) {
                // Only the first five eligible tasks in list order are collected, so later tasks
                // can never be picked.
                if (enableTask.size() >= 5) {
                    break;
                }
                TaskState taskState = task.getTaskState();
                if (TaskState.COMPLETED.equals(taskState) || TaskState.CLOSE.equals(taskState)) {
                    continue;
                }
                TaskContent taskContent = task.getTaskContent();
                ArrayList<String> locationTypeList = task.getLocationTypeList();
                // A null or empty location list lets the task show anywhere. "none" hides it, a
                // single "list" entry keeps it to list locations, and a single "all" entry allows
                // any slot. Otherwise enterType must be in the list, and every accepted task must
                // also match objectCode.
                if (locationTypeList == null) {//Null display
                    if (TaskUtils.matchesObjectCode(taskContent, objectCode)) {
                        enableTask.add(task);
                    }
                    continue;
                }
                if (locationTypeList.size() == 0 && TaskUtils.matchesObjectCode(taskContent, objectCode)) {
                    enableTask.add(task);
                    continue;
                } else if (locationTypeList.contains("none")) {
                    continue;
                }
                if (locationTypeList.size() == 1) {
                    if (locationTypeList.contains("list")) {
                        continue;
                    } else if (locationTypeList.contains("all") && TaskUtils.matchesObjectCode(taskContent, objectCode)) {
                        enableTask.add(task);
                        continue;
                    }
                }
                if (locationTypeList.contains(enterType) && TaskUtils.matchesObjectCode(taskContent, objectCode)) {
                    enableTask.add(task);
                }
            }
            try {
                if (enableTask.size() > 0) {
                    Random random = new Random();// Random
                    // nextInt(n) returns a value from 0 to n-1, so with three candidates each one
                    // has a one-in-three chance.
                    int random_index = random.nextInt(enableTask.size());
                    if (random_index >= enableTask.size()) {
                        return enableTask.get(enableTask.size() - 1);
                    } else if (enableTask.size() > 0) {
                        return enableTask.get(random_index);
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
