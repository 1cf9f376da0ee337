/*
 * Builds the task lists that the task code shows and stores. listTasks swaps payload tasks for
 * cached snapshot copies by id and, when asked, merges them with the current tasks by version and
 * then save time. updateTodayTaskList picks today's list by one of three paths. An empty today
 * list is built fresh, a changed date rechecks today's tasks and tops them up from eligible tasks,
 * and otherwise today's tasks are only re-filtered. The static TaskConstants.forceUpdate flag,
 * which persists between calls, makes the next call rebuild when the list was too short and fully
 * complete. Follow tasks are capped per platform feature with counter maps made per call.
 * toJsonString serializes tasks with completed ones placed last.
 */
package com.prirara.lib.task.actuator2;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.RemoteTaskLoader;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskParserBase;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskTargeting;
import com.prirara.lib.task.presenter.PrimaryTaskFilter;
import com.prirara.lib.task.presenter.SecondaryTaskFilter;
import com.prirara.lib.task.presenter.TaskStateChecker;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskConstants.TimeKeys;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.util.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListManager {
    private static final TaskListManager INSTANCE = new TaskListManager();

    private TaskListManager() {
    }

    public static TaskListManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cache swap always runs first; its output goes to mergeVersionedTasks only when
     * applyVersionMerge is true.
     */
    public ArrayList<Task> listTasks(ArrayList<Task> currentTaskList, ArrayList<Task> nativePayloadList, ArrayList<Task> nativeSnapshotList, boolean applyVersionMerge) {
        ArrayList<Task> afterNative = replaceWithCachedTasks(nativePayloadList, nativeSnapshotList);
        if (!applyVersionMerge) {
            return afterNative;
        }
        return mergeVersionedTasks(currentTaskList, afterNative);
    }

    /**
     * With no snapshot the payload list itself is returned, and with an empty payload null is
     * returned. Otherwise the result keeps payload order without nulls, and each id found in the
     * snapshot takes the snapshot's object: payload [A, B] with a snapshot holding B' gives [A,
     * B'].
     */
    private ArrayList<Task> replaceWithCachedTasks(ArrayList<Task> nativePayloadList, ArrayList<Task> nativeSnapshotList) {
        if (nativeSnapshotList == null || nativeSnapshotList.size() <= 0) {
            return nativePayloadList;
        }
        if (nativePayloadList == null || nativePayloadList.size() <= 0) {
            return null;
        }
        ArrayList<Task> listTask = new ArrayList<>(nativePayloadList.size());
        HashMap<String, Task> cachedTaskMap = TaskUtils.toTaskMap(nativeSnapshotList);
        for (Task temp : nativePayloadList) {
            if (temp == null) {
                continue;
            }
            String id = temp.getId();
            Set idSet = cachedTaskMap.keySet();
            if (idSet.contains(id)) {
                listTask.add(cachedTaskMap.get(id));
            } else {
                listTask.add(temp);
            }
        }
        listTask.trimToSize();
        return listTask;
    }

    /**
     * Only ids in currentTaskList are walked, so ids present only in afterNativeCache are dropped,
     * and the result follows HashMap key order rather than list order. An empty cache returns
     * currentTaskList itself.
     */
    private ArrayList<Task> mergeVersionedTasks(ArrayList<Task> currentTaskList, ArrayList<Task> afterNativeCache) {
        if (afterNativeCache == null || afterNativeCache.size() <= 0) return currentTaskList;
        ArrayList<Task> mergedResult = new ArrayList<>();
        HashMap<String, Task> currentTaskMap = TaskUtils.toTaskMap(currentTaskList);
        HashMap<String, Task> afterNativeMap = TaskUtils.toTaskMap(afterNativeCache);

        Set<String> currentIds = currentTaskMap.keySet();
        for (String id1 : currentIds) {
            if (afterNativeMap.containsKey(id1)) {
                Task currentTask = currentTaskMap.get(id1);
                Task afterNativeTask = afterNativeMap.get(id1);
                // The weight cut applies only to ids present in both maps; ids found only in the
                // current list are added whatever their weight.
                if (currentTask.getWeight().intValue() <= 0) {
                    continue;
                }
                // The current task wins on a higher version, or else on a later save time, and
                // otherwise the cached task is used. For example, current v2 against cached v1
                // keeps current; equal versions with current saved later keep current; equal
                // versions and save times keep the cached one.
                if (hasNewerVersion(currentTask, afterNativeTask)) {
                    mergedResult.add(currentTask);
                    if (Logger.isDebug()) {
                        Logger.logInfo("TaskDataManager add new version task:" + id1 + " weight:" + currentTask.getWeight() + " state:" + currentTask.getTaskState());
                    }
                } else if (hasNewerSaveTime(currentTask, afterNativeTask)) {
                    mergedResult.add(currentTask);
                    if (Logger.isDebug()) {
                        Logger.logInfo("TaskDataManager add new task save time task:" + id1 + " weight:" + currentTask.getWeight() + " state:" + currentTask.getTaskState());
                    }
                } else {
                    mergedResult.add(afterNativeTask);
                    if (Logger.isDebug()) {
                        Logger.logInfo("TaskDataManager add cache task:" + id1 + " weight:" + afterNativeTask.getWeight() + " state:" + afterNativeTask.getTaskState());
                    }
                }
            } else {
                Task temp = currentTaskMap.get(id1);
                mergedResult.add(temp);
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskDataManager add new task:" + id1 + " weight:" + temp.getWeight() + " state:" + temp.getTaskState());
                }
            }
        }
        return mergedResult;
    }

    private boolean hasNewerVersion(Task currentTask, Task cachedTask) {
        return currentTask.getVersion() > cachedTask.getVersion();
    }

    private boolean hasNewerSaveTime(Task currentTask, Task cachedTask) {
        return currentTask.getTaskSaveTime() > cachedTask.getTaskSaveTime();
    }

    /**
     * Works on the copy returned by copyTaskList; any exception in the three paths prints a stack
     * trace and yields null.
     */
    public ArrayList<Task> updateTodayTaskList(ArrayList<Task> currentTaskList, ArrayList<Task> todayTaskList, int todayMax) {
        try {
            ArrayList<Task> listCopy = TaskUtils.copyTaskList(currentTaskList);
            if (todayTaskList == null || todayTaskList.size() <= 0) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task todayTaskList is null, update");
                }
                ArrayList<Task> initTodayTask = buildTodayTasks(listCopy, todayMax);
                // allTasksComplete also returns true for an empty list, so the null and size
                // checks keep the flag off in that case.
                if (allTasksComplete(initTodayTask)) {
                    if (initTodayTask != null) {
                        int size = initTodayTask.size();
                        // Too few tasks and all done: rebuild the list on the next update
                        if (size > 0 && size < todayMax) {
                            TaskConstants.forceUpdate = true;
                        }
                    }
                }
                return initTodayTask;
            }
            if (TaskUtils.isDateChanged()) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task date change update todayTaskList");
                }
                long markNowTime = TaskUtils.getTimeValue(TimeKeys.DATE);
                // The new date value is stored under "markNowDateKey" before the date-change
                // rebuild.
                TaskStorage.getInstance().putLong("markNowDateKey", markNowTime);
                return updateTodayTaskDateChange(listCopy, todayTaskList, todayMax);
            }
            // Without the force flag, today's existing list is only re-filtered and never topped
            // up.
            if (!TaskConstants.forceUpdate) {
                return updateTodayTaskCommon(todayTaskList, todayMax);
            }
            if (Logger.isDebug()) {
                Logger.logInfo("task all complete task, update");
            }

            ArrayList<Task> initTodayTask = buildTodayTasks(listCopy, todayMax);
            // The flag stays set while the rebuilt list is still fully complete, so later calls
            // keep rebuilding until an incomplete task appears.
            if (!allTasksComplete(initTodayTask)) {
                TaskConstants.forceUpdate = false;
            }
            return initTodayTask;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty or null counts as complete; otherwise the result is true only when every task is
     * complete, and the loop stops at the first incomplete one.
     */
    private boolean allTasksComplete(ArrayList<Task> initTodayTask) {
        if (initTodayTask == null || initTodayTask.size() <= 0) {
            return true;
        }
        boolean allComplete = false;
        for (Task temp : initTodayTask) {
            if (!TaskUtils.isCompleteTask(temp)) {
                allComplete = false;
                break;
            }
            allComplete = true;
        }
        return allComplete;
    }

    /**
     * Builds the list in two phases. It first keeps tasks that are complete and of main type, with
     * follow tasks capped per feature but no todayMax cap. It then adds eligible tasks in order
     * until todayMax, after skipping duplicates, complete tasks and filter rejects. When any
     * eligible task exists, the method returns what filterTaskList makes of the follow candidates
     * and this container, and otherwise the container alone.
     */
    private ArrayList<Task> buildTodayTasks(ArrayList<Task> listCopy, int todayMax) {
        ArrayList<Task> container = new ArrayList<>(todayMax);

        PrimaryTaskFilter todayTaskFilter = PrimaryTaskFilter.getInstance();
        TaskTargeting validPersona = TaskPersonaManager.getInstance().getValidPersona();

        String[] platArr = new String[]{"facebook", "youtube", "googleplus"};
        // One counter map serves both phases, so complete follow tasks kept first use up part of
        // each feature's quota.
        HashMap<String, Integer> followShowMap = new HashMap<>(todayMax);
        HashMap<String, Integer> followMaxMap = TaskDataManager.getInstance().getTaskFollowMaxMap();

        for (Task temp : listCopy) {
            if (temp == null || !TaskUtils.isCompleteTask(temp)) {
                continue;
            }
            if (!TaskUtils.isMainTaskType(temp)) {
                continue;
            }
            if (TaskUtils.isFollowTask(temp)) {
                boolean isBeyondTodayMax = isFollowLimitReached(followShowMap, followMaxMap, platArr, temp);
                if (isBeyondTodayMax) {
                    continue;
                }
            }
            container.add(temp);
        }

        ArrayList<Task> currentTaskList = filterEligibleTasks(listCopy);
        if (currentTaskList != null && currentTaskList.size() > 0) {
            if (Logger.isDebug()) {
                Logger.logInfo("task updateTodayTaskInit: currentTaskList size:" + currentTaskList.size());
            }
            for (Task temp : currentTaskList) {
                if (temp == null) {
                    continue;
                }
                // Uses continue rather than break, so the remaining tasks are only logged once the
                // container is full.
                if (container.size() >= todayMax) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("task updateTodayTaskInit container.size() >= todayShowMax,taskId:" + temp.getId() + " weight:" + temp.getWeight());
                    }
                    continue;
                }
                if (TaskUtils.containsTask(container, temp)) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("task updateTodayTaskInit containTask,taskId:" + temp.getId() + " weight:" + temp.getWeight());
                    }
                    continue;
                }
                if (TaskUtils.isCompleteTask(temp)) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("task updateTodayTaskInit isCompleteTask,taskId:" + temp.getId() + " weight:" + temp.getWeight());
                    }
                    continue;
                }
                boolean filterWeight = todayTaskFilter.filterWeight(temp);
                if (filterWeight) {
                    continue;
                }
                boolean filterInstall = todayTaskFilter.filterInstallApp(temp);
                if (filterInstall) {
                    continue;
                }
                boolean filterExpire = todayTaskFilter.filterExpireTask(temp);
                if (filterExpire) {
                    continue;
                }
                boolean filterTactics = todayTaskFilter.filterTactics(temp, validPersona);
                if (filterTactics) {
                    continue;
                }
                if (TaskUtils.isTaskBlocked(temp)) {
                    continue;
                }
                // The follow cap is checked last, so a task rejected by an earlier filter does not
                // use up quota.
                if (TaskUtils.isFollowTask(temp)) {
                    boolean isBeyondMax = isFollowLimitReached(followShowMap, followMaxMap, platArr, temp);
                    if (isBeyondMax) {
                        continue;
                    }
                }
                container.add(temp);
            }

            if (Logger.isDebug()) {
                Logger.logInfo("task updateTodayTaskInit: container init size:" + container.size() + " todayMax:" + todayMax);
            }
            // Follow candidates, with top tasks left out, are filtered on their own and merged
            // with the container by filterTaskList; that result is what is returned.
            ArrayList<Task> followTasks = filterFollowTasks(currentTaskList, todayTaskFilter, validPersona);
            followTasks = todayTaskFilter.filterTaskList(followTasks, container);
            if (Logger.isDebug()) {
                Logger.logInfo("Task_PeiQiPig updateTodayTaskInit cache today task size:" + followTasks.size());
            }
            return followTasks;
        }
        return container;
    }

    /**
     * Uses the same check-and-increment as the follow filter class: the first task of a feature is
     * always admitted, and later ones are refused once the count reaches the value getFollowMax
     * returns.
     */
    private boolean isFollowLimitReached(HashMap<String, Integer> followShowMap, HashMap<String, Integer> followMaxMap, String[] platArr, Task task) {
        String targetFeature = TaskUtils.getTargetFeature(task, platArr);
        int maxLimit = TaskUtils.getFollowMax(followMaxMap, targetFeature);

        if (followShowMap.containsKey(targetFeature)) {
            int count = followShowMap.get(targetFeature).intValue();
            if (count >= maxLimit) {
                boolean isBeyondFollowMax = true;
                if (Logger.isDebug()) {
                    Logger.logInfo("task beyondFollowMax,taskId:" + task.getId() + " targetFeature:" + targetFeature + " showCount:" + count);
                }
                return isBeyondFollowMax;
            }
            count++;
            followShowMap.put(targetFeature, Integer.valueOf(count));
        } else {
            int count = 1;
            followShowMap.put(targetFeature, Integer.valueOf(count));
        }

        return false;
    }

    /**
     * Keeps, in order, non-top follow tasks that are incomplete and pass the weight, expiry, block
     * and tactics checks; no install check is applied here.
     */
    private ArrayList<Task> filterFollowTasks(ArrayList<Task> currentTaskList, PrimaryTaskFilter todayTaskFilter, TaskTargeting validPersona) {
        ArrayList<Task> followTasks = new ArrayList<>(currentTaskList.size());
        for (Task cur : currentTaskList) {
            if (cur == null) {
                continue;
            }
            if (cur.isTopTask()) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task is top task, not add to follow container," + cur.getId());
                }
                continue;
            }
            if (!TaskUtils.isFollowTask(cur)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task is not follow task, not add to follow container," + cur.getId());
                }
                continue;
            }
            if (TaskUtils.isCompleteTask(cur)) {
                continue;
            }
            if (todayTaskFilter.filterWeight(cur)) {
                continue;
            }
            if (todayTaskFilter.filterExpireTask(cur)) {
                continue;
            }

            if (TaskUtils.isTaskBlocked(cur)) {
                continue;
            }
            if (todayTaskFilter.filterTactics(cur, validPersona)) {
                continue;
            }
            followTasks.add(cur);
        }

        if (followTasks.size() > 0) {
            followTasks.trimToSize();
        }
        return followTasks;
    }

    /**
     * Keeps today's tasks that checkTaskActive reports true for and that pass the expiry, tactics,
     * install and follow-cap checks. When fewer than todayMax remain, the list is topped up from
     * currentTaskList.
     */
    private ArrayList<Task> updateTodayTaskDateChange(ArrayList<Task> currentTaskList, ArrayList<Task> todayTaskList, int todayMax) {
        ArrayList<Task> container = new ArrayList<>();

        TaskStateChecker taskStateChecker = TaskStateChecker.getInstance();
        SecondaryTaskFilter dateChangeTaskFilter = SecondaryTaskFilter.getInstance();
        TaskTargeting validPersona = TaskPersonaManager.getInstance().getValidPersona();

        ArrayList<Task> frequencyContainer = new ArrayList<>(currentTaskList.size());

        boolean stateChanged;
        String[] platArr = new String[]{"facebook", "youtube", "googleplus"};
        HashMap<String, Integer> followShowMap = new HashMap<>(todayMax);
        HashMap<String, Integer> followMaxMap = TaskDataManager.getInstance().getTaskFollowMaxMap();
        for (Task cur : todayTaskList) {
            if (cur == null) {
                continue;
            }
            TaskState taskState = cur.getTaskState();
            stateChanged = taskStateChecker.checkTaskActive(cur, taskState);
            if (!stateChanged) {
                continue;
            }
            if (dateChangeTaskFilter.filterExpireTask(cur)) {
                continue;
            }
            boolean filterTactics = dateChangeTaskFilter.filterTactics(cur, validPersona);
            if (filterTactics) {
                continue;
            }
            boolean filterInstall = dateChangeTaskFilter.filterInstallApp(cur);
            if (filterInstall) {
                continue;
            }
            if (TaskUtils.isFollowTask(cur)) {
                boolean isBeyondTodayMax = isFollowLimitReached(followShowMap, followMaxMap, platArr, cur);
                if (isBeyondTodayMax) {
                    continue;
                }
            }
            container.add(cur);
        }

        if (Logger.isDebug()) {
            Logger.logInfo("checkContainerSize updateTodayTaskDateChange，container:" + container.size() + " frequency:" + frequencyContainer.size());
        }
        int containerSize = container.size();
        if (containerSize < todayMax) {
            return fillTodayTasks(currentTaskList, container, todayMax, dateChangeTaskFilter, taskStateChecker, validPersona, frequencyContainer);
        }

        return container;
    }


    /**
     * Re-filters today's list by expiry and tactics only, with no top-up and no follow cap. The
     * result is handed to TaskDataManager.refreshTaskList before it is returned.
     */
    private ArrayList<Task> updateTodayTaskCommon(ArrayList<Task> todayTaskList, int todayMax) {
        ArrayList<Task> container = new ArrayList<>(todayTaskList.size());
        TaskStateChecker taskStateChecker = TaskStateChecker.getInstance();
        SecondaryTaskFilter commonTaskFilter = SecondaryTaskFilter.getInstance();
        TaskTargeting validPersona = TaskPersonaManager.getInstance().getValidPersona();

        for (Task cur : todayTaskList) {
            if (cur == null) {
                continue;
            }
            TaskState state = cur.getTaskState();
            // Refreshes the task state; the result does not filter here
            taskStateChecker.checkTaskActive(cur, state);

            boolean filterExpire = commonTaskFilter.filterExpireTask(cur);
            if (filterExpire) {
                continue;
            }
            boolean filterTactics = commonTaskFilter.filterTactics(cur, validPersona);
            if (filterTactics) {
                continue;
            }

            container.add(cur);
        }

        if (Logger.isDebug()) {
            Logger.logInfo("checkContainerSize updateTodayTaskCommon,size:" + container.size() + " todayTaskList:" + todayTaskList.size());
        }
        TaskDataManager.getInstance().refreshTaskList(container, false);
        return container;
    }

    /**
     * Appends to the passed list in place, adding eligible tasks whose ids are not already present
     * until its size reaches todayMax. For example, 3 kept tasks with todayMax 5 allow at most 2
     * more. The follow counter map starts empty here, so follow tasks already in the list do not
     * count toward the cap.
     */
    private ArrayList<Task> fillTodayTasks(ArrayList<Task> currentTaskList, ArrayList<Task> todayTaskList, int todayMax, SecondaryTaskFilter dateChangeTaskFilter, TaskStateChecker taskStateChecker, TaskTargeting validPersona, ArrayList<Task> frequencyContainer) {
        HashMap<String, Task> containerMap = TaskUtils.toTaskMap(todayTaskList);

        String[] platArr = new String[]{"facebook", "youtube", "googleplus"};
        HashMap<String, Integer> followShowMap = new HashMap<>(todayMax);
        HashMap<String, Integer> followMaxMap = TaskDataManager.getInstance().getTaskFollowMaxMap();
        ArrayList<Task> currentChangeList = filterEligibleTasks(currentTaskList);
        if (currentChangeList != null && currentChangeList.size() > 0) {
            for (Task cur : currentChangeList) {
                if (cur == null) {
                    continue;
                }
                // Break is used because the list only grows, so once it is full nothing later can
                // be added.
                if (todayTaskList.size() >= todayMax) {
                    break;
                }

                if (containerMap.containsKey(cur.getId())) {
                    continue;
                }
                boolean stateChanged = taskStateChecker.checkTaskActive(cur, cur.getTaskState());
                if (!stateChanged) {
                    continue;
                }
                boolean filterExpire = dateChangeTaskFilter.filterExpireTask(cur);
                if (filterExpire) {
                    continue;
                }
                boolean filterTactics = dateChangeTaskFilter.filterTactics(cur, validPersona);
                if (filterTactics) {
                    continue;
                }
                boolean filterInstall = dateChangeTaskFilter.filterInstallApp(cur);
                if (filterInstall) {
                    continue;
                }
                if (TaskUtils.isFollowTask(cur)) {
                    boolean isBeyondMax = isFollowLimitReached(followShowMap, followMaxMap, platArr, cur);
                    if (isBeyondMax) {
                        continue;
                    }
                }
                todayTaskList.add(cur);
            }

            PrimaryTaskFilter secondaryFilter = PrimaryTaskFilter.getInstance();
            ArrayList<Task> followTasks = filterFollowTasks(currentChangeList, secondaryFilter, validPersona);
            // The final list is whatever filterTaskList returns for the follow candidates and the
            // topped-up list.
            todayTaskList = secondaryFilter.filterTaskList(followTasks, todayTaskList);
        }
        return todayTaskList;
    }

    /**
     * Keeps the tasks for which TaskUtils.isEligibleTask is true, in their original order.
     */
    private ArrayList<Task> filterEligibleTasks(ArrayList<Task> currentTaskList) {
        ArrayList<Task> currentChangeList = new ArrayList<>(currentTaskList.size());
        for (Task cur : currentTaskList) {
            if (TaskUtils.isEligibleTask(cur)) {
                currentChangeList.add(cur);
            }
        }
        return currentChangeList;
    }

    /**
     * The flag selects the form: o is cast to ArrayList<Task> when listTask is true and to Task
     * otherwise.
     */
    public String toJsonString(RemoteTaskLoader parser, boolean listTask, Object o) {
        if (listTask) {
            return tasksToJson(parser, o);
        }
        return singleTaskToJson(parser, o);
    }

    /**
     * Returns null when buildTaskJson gives no object for the task.
     */
    private String singleTaskToJson(RemoteTaskLoader parser, Object o) {
        Task task = (Task) o;
        JSONObject object = ((TaskParserBase) parser).buildTaskJson(task, TaskDataManager.getInstance().getControl());
        if (object != null) {
            return object.toString();
        }
        return null;
    }

    private String tasksToJson(RemoteTaskLoader parser, Object o) {
        ArrayList<Task> taskList;
        try {
            // Because of erasure this cast checks only that o is an ArrayList; when it fails,
            // taskList becomes null before the copy.
            taskList = (ArrayList<Task>) o;
        } catch (Exception e) {
            e.printStackTrace();
            taskList = null;
        }
        taskList = TaskUtils.copyTaskList(taskList);
        if (taskList == null || taskList.size() <= 0) {
            return null;
        }

        // Output is {"list": [...]} with incomplete tasks first in their order, then completed
        // ones, so [A done, B, C done] becomes [B, A, C].
        JSONArray arr = new JSONArray();
        ArrayList<Task> completeTaskList = new ArrayList<>(taskList.size());
        TaskConfig config = TaskDataManager.getInstance().getControl();
        for (Task t : taskList) {
            if (TaskUtils.isCompleteTask(t)) {
                completeTaskList.add(t);
                continue;
            }
            JSONObject obj = ((TaskParserBase) parser).buildTaskJson(t, config);
            arr.put(obj);
        }

        // Completed tasks go to the end of the list
        if (completeTaskList.size() > 0) {
            for (Task temp : completeTaskList) {
                JSONObject obj = ((TaskParserBase) parser).buildTaskJson(temp, config);
                arr.put(obj);
            }
        }

        JSONObject retObj = new JSONObject();
        try {
            // A JSONException here gives null instead of a partial string.
            retObj.put("list", arr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return retObj.toString();
    }

}
