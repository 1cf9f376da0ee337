/*
 * Singleton that keeps task data for the task module. The total list, today's list, the persona
 * and the per-location actuators live in memory, while lists, config, headers, completed tasks and
 * reward totals are stored as objects in AppInitializer.prefs. Most writers return early when
 * prefs is null, and most readers catch exceptions and return null. refreshDailyTasks drives the
 * daily flow: it may merge today's tasks into the total list, filters the total list to active or
 * valid tasks, and rebuilds today's list under a daily cap.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator2.TaskListManager;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskTargeting;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.presenter.TaskStateChecker;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.util.TaskState;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 任务数据的保存与读取
 */
public class TaskDataManager {
    private static final TaskDataManager INSTANCE = new TaskDataManager();

    /**
     * Memory copy of the total list; getTotalTaskList reads prefs only when this is null or empty.
     */
    private ArrayList<Task> totalTaskList;//总任务列表
    /**
     * Never written to prefs, so it stays null until setTodayTaskList is first called.
     */
    private ArrayList<Task> todayTaskList;//当日任务列表
    private TaskTargeting persona;//用户画像
    /**
     * Created on first registration with capacity 6, holding one actuator per location key;
     * registering a key again replaces its actuator.
     */
    private HashMap<String, TaskActuator> taskAdapters;//位置对应的任务adapter

    public static TaskDataManager getInstance() {
        return INSTANCE;
    }

    private TaskDataManager() {
    }

    /**
     * 保存总任务列表
     *
     * @param list list
     */
    public void saveTotalTaskList(ArrayList<Task> list) {
        // Without prefs, neither the memory list nor the stored copy changes.
        if(AppInitializer.prefs==null){
            return;
        }
        if (list != null && Logger.isDebug()) {
            Logger.logInfo("save total taskList:" + list.size());
        }
        // Memory and storage are set from the same list, so either source of getTotalTaskList
        // yields it; a null list also makes the memory copy null.
        totalTaskList = list;//刷新内存里的列表
     AppInitializer.prefs.putObject("totalCacheTaskKey", (Object)(list));
    }

    /**
     * 合并任务列表并保存为总任务列表
     *
     * @param taskList 传入的任务列表
     */
    public void refreshTaskList(ArrayList<Task> taskList, boolean isDaily) {
        //取出今日任务和总任务,与传入的列表合并

        ArrayList<Task> clientTaskList = getTodayTaskList();
        ArrayList<Task> totalTaskList = getTotalTaskList();
        // TaskListManager combines the incoming, stored total and today lists, with isDaily passed
        // through; its result replaces the whole total list.
        ArrayList<Task> result = TaskListManager.getInstance().listTasks(taskList,totalTaskList,clientTaskList,isDaily);
        saveTotalTaskList(result);

    }
    //取出总任务
    public ArrayList<Task> getTotalTaskList() {
        try {
            // An empty memory list counts as absent. The stored copy is returned but not put back
            // into the field, so each such call reads prefs again.
            if (totalTaskList != null && totalTaskList.size() > 0) {
                return totalTaskList;
            } else {
              // A bad cast or a null prefs throws, and the catch below turns either into null.
              return  (ArrayList<Task>) AppInitializer.prefs.getObject("totalCacheTaskKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //存入今日任务
    public void setTodayTaskList(ArrayList<Task> tasks) {
        // Even though nothing is stored here, a missing prefs leaves today's list unchanged.
        if (AppInitializer.prefs == null) {
            return;
        }
        this.todayTaskList = tasks;
        if (Logger.isDebug() && tasks != null) {
            Logger.logInfo("task mTodayTaskList:" + tasks.size());
        }
    }

    /**
     * 获取当前可用的任务列表（更新今日任务列表）
     */
    public void refreshDailyTasks() {
        // This list is read before any merge, and the same old list is later handed to
        // updateTodayTaskList.
        ArrayList<Task> taskList = getTodayTaskList();
        // When TaskUtils reports a refresh is due, today's tasks are merged into the total list
        // with isDaily false.
        if (TaskUtils.shouldRefreshTaskList()) {
            refreshTaskList(taskList, false);
        }
        ArrayList<Task> totalTaskList = getTotalTaskList();
        ArrayList<Task> temp = filterAvailableTasks(totalTaskList);
        // The cap starts at TaskConstants.maxTasks, but any stored config replaces it. For
        // example, a config whose daily maximum is 5 passes 5, whatever the constant holds.
        int maxTask = TaskConstants.maxTasks;
        TaskConfig control = getControl();
        if (control != null) {
            maxTask = control.getTaskMaxDaily();
        }
        // If no task passes the filter, today's list is left as it was.
        if (temp != null && temp.size() > 0) {
            ArrayList<Task> result = TaskListManager.getInstance().updateTodayTaskList(temp, taskList, maxTask);
            setTodayTaskList(result);
        }
    }

    /**
     * Replaces the today-list entry whose id matches the given task; a null task, or an id not in
     * today's list, changes nothing. The old entry is also swapped in the total list, and today's
     * list is then merged through refreshTaskList.
     */
    public void updateTask(Task atoBeUpdateTask) {
        if (atoBeUpdateTask == null) {
            return;
        }
        ArrayList<Task> tempTaskList = getTodayTaskList();
        HashMap<String, Task> targetTaskMap = TaskUtils.toTaskMap(tempTaskList);
        if (targetTaskMap == null) {
            return;
        }
        String targetTaskMapId = atoBeUpdateTask.getId();
        if (!targetTaskMap.containsKey(targetTaskMapId)) {
            return;
        }
        Task rmvTask = targetTaskMap.get(targetTaskMapId);
        // The replacement is appended, so its position changes: updating the first of three tasks
        // moves it to third.
        tempTaskList.remove(rmvTask);
        tempTaskList.add(atoBeUpdateTask);
        setTodayTaskList(tempTaskList);


        // When the memory total list is non-empty this is that same object, so the edit changes
        // the held list directly.
        ArrayList<Task> cacheTaskList = getTotalTaskList();
        cacheTaskList.remove(rmvTask);
        cacheTaskList.add(atoBeUpdateTask);
        refreshTaskList(tempTaskList, false);
    }

    //替换
    private ArrayList<Task> replaceTaskInList(ArrayList<Task> target, Task task) {
        // Gives null on null input. Otherwise it edits the same list object in place and returns
        // it, unchanged when the id is absent.
        if (target == null || task == null) {
            return null;
        }
        HashMap<String, Task> targetTaskMap = TaskUtils.toTaskMap(target);
        if (targetTaskMap == null) {
            return null;
        }
        String targetTaskMapId = task.getId();
        if (targetTaskMap.containsKey(targetTaskMapId)) {
            Task rmvTask = targetTaskMap.get(targetTaskMapId);
            target.remove(rmvTask);
            target.add(task);
        }
        return target;
    }

    /**
     * 获取今日任务
     *
     * @return 今日任务列表
     */
    public ArrayList<Task> getTodayTaskList() {

        // No storage fallback: the memory list is returned as is, possibly null.
        return this.todayTaskList;
    }

    /**
     * 保存当前展示任务
     *
     * @param map map
     */
    public void saveShowTaskMap(HashMap<String, Object> map) {
        if(AppInitializer.prefs==null){
            return;
        }
        // Stored under showTaskKey, where getShowTaskValue and updateShowTask read it back.
        AppInitializer.prefs.putObject("showTaskKey", (Object)(map));
    }

    public Object getShowTaskValue(String key) {
        HashMap<String, Object> taskMap = null;
        Object value = null;
        try {
            // Each call reads the whole map from prefs. A missing map, a missing key, a bad cast
            // or a null prefs all give null.
            taskMap =(HashMap<String, Object>) AppInitializer.prefs.getObject("showTaskKey");
            if (taskMap != null) {
                value = taskMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //跟新展示任务
    public void updateShowTask(Task task) {
        if(AppInitializer.prefs==null){
            return;
        }
        HashMap<String, Object> taskMap = null;
        Object statrTimerTemp = null;
        // Only an existing, non-empty map that already has a "list" entry is changed and saved
        // again; in every other case nothing is written.
        statrTimerTemp = AppInitializer.prefs.getObject("showTaskKey");
        if (statrTimerTemp == null) {
            return;
        }
        try {
            taskMap = (HashMap<String, Object>) statrTimerTemp;
            if (taskMap != null && taskMap.size() > 0) {
                String key = "list";
                if (!key.equals("list")) {
                    return;
                }
                if (taskMap.containsKey(key)) {
                    // The list is read again through getShowTaskValue and edited by id. It is then
                    // put back into the same map before the map is saved.
                    ArrayList<Task> value = replaceTaskInList((ArrayList<Task>) getShowTaskValue("list"), task);
                    taskMap.put(key, value);
                    saveShowTaskMap(taskMap);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册任务对应的adapter
     *
     * @param locationType 位置
     * @param adapter      回调接口
     */
    public void registerTaskAdapter(String locationType, TaskActuator adapter) {
        if (taskAdapters == null) {
            taskAdapters = new HashMap<>(6);
        }
        taskAdapters.put(locationType, adapter);
    }

    /**
     * Null when nothing is registered yet or the location has no actuator.
     */
    public TaskActuator getTaskAdapter(String locationType) {
        if (taskAdapters != null && taskAdapters.size() > 0) {
            return taskAdapters.get(locationType);
        }
        return null;
    }

    /**
     * 保存控制
     *
     * @param control control
     */
    public void saveControl(TaskConfig control) {

        if(AppInitializer.prefs==null){
            return;
        }

        AppInitializer.prefs.putObject("controlKey", (Object)(control));
    }

    public TaskConfig getControl() {
        try {
            // Read from prefs on every call, with no memory cache; a null prefs or a value of
            // another type yields null.
            return  (TaskConfig) AppInitializer.prefs.getObject("controlKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取符合过滤条件的任务
    public ArrayList<Task> filterAvailableTasks(ArrayList<Task> totalTaskList) {
        // Null for null or empty input; otherwise a new list that keeps the original order.
        if (totalTaskList == null || totalTaskList.size() == 0) {
            return null;
        }
        TaskStateChecker stateChecker = TaskStateChecker.getInstance();
        int size = totalTaskList.size();
        ArrayList<Task> temp = new ArrayList<>(size);
        try {
            for (int i = 0; i < size; i++) {
                Task task = totalTaskList.get(i);
                TaskState state = task.getTaskState();
                // A task is kept when the state checker finds it active for its current state, or
                // failing that when TaskUtils finds it valid; each task is added at most once.
                if (stateChecker.checkTaskActive(task,state)) {
                    //通过状态检测
                    temp.add(task);
                } else if (TaskUtils.isTaskValid(task)) {
                    //通过检测
                    temp.add(task);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, and the tasks kept so far are returned.
            Logger.logError(e);
        }
        return temp;
    }

    public String buildTaskRequest(boolean first, Object taskListResult) {
        // A new RemoteTaskLoader is made for each call and passed with the other arguments to
        // TaskListManager, which builds the JSON text.
        RemoteTaskLoader loader = new RemoteTaskLoader();
        String taskString = TaskListManager.getInstance().toJsonString(loader, first, taskListResult);
        return taskString;
    }

    public Task getTaskByIdInCache(String taskId) {
        try {
            // The list comes from TaskPresenter.loadTask, not from this class's fields; any
            // failure, including a wrong type, gives null.
            ArrayList<Task> taskArrayList = (ArrayList<Task>) TaskPresenter.getInstance().loadTask(true, TaskConstants.taskType, "list");
            return findTaskById(taskArrayList, taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Task findTaskById(ArrayList<Task> tasks, String targetTaskId) {
        // Builds an id map from the list and looks the id up; null when the map is null or the id
        // is absent.
        HashMap<String, Task> taskMap = TaskUtils.toTaskMap(tasks);
        if (taskMap == null) {
            return null;
        }
        if (taskMap.containsKey(targetTaskId)) {
            return taskMap.get(targetTaskId);
        }
        return null;
    }

    public void saveTaskListHead(HashMap<String, String> heads) {
        if(AppInitializer.prefs==null){
            return;
        }
        AppInitializer.prefs.putObject("taskListHeadKey", (Object)(heads));
    }

    public HashMap<String, String> getTaskListHead() {
        try {
            return (HashMap<String, String>) AppInitializer.prefs.getObject("taskListHeadKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String loadTaskData(String locationType) {
        // The task comes from the actuator registered for this location and is tagged with that
        // location before serialising.
        TaskActuator apt = TaskDataManager.getInstance().getTaskAdapter(locationType);
        if (apt == null) {
            return null;
        }
        Task task = apt.getTask();
        task.setShowLocationType(locationType);

        // For the "sdk_inter" location, TaskViewManager is asked to dismiss a view matching this
        // task before the data is returned.
        if ("sdk_inter".equals(locationType)) {
            TaskViewManager.getInstance().dismissIfMatching(task, true);
        }
        if (Logger.isDebug()) {
            Logger.logInfo("TaskDataImpl load task data，taskId:" + task.getId() + " locationType:" + locationType);
        }
        String result = TaskPresenter.getInstance().serializeTask(false, task);
        return result;
    }

    public void saveCompleteTask(Task task) {
        if(AppInitializer.prefs==null){
            return;
        }
        // The stored list is read, extended and written back, so completions pile up until
        // clearCompleteTasks. The same task completed twice is kept twice.
        ArrayList<Task> list = getCompleteTasks();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(task);
        // Rewards are recorded before the list itself is stored.
        recordCompleteReward(task);
        AppInitializer.prefs.putObject("completeTaskKey", (Object)(list));
    }


    private void recordCompleteReward(Task task) {
        try {
            // Totals are kept per reward name in a map stored under completeTaskRewardsMsg.
            HashMap<String, Integer> tempMap = (HashMap<String, Integer>)  AppInitializer.prefs.getObject("completeTaskRewardsMsg");
            if (tempMap == null) {
                tempMap = new HashMap<>(5);
            }
            TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
            // A task with no branch adds no reward.
            if (taskBranch != null) {
                String rewardKey = taskBranch.getRewardsName();
                int reward = TaskUtils.calcRewardsCount(task, taskBranch, getControl());
                // An existing name adds to its total: with 30 stored and a new reward of 20, the
                // entry becomes 50. A new name starts at the reward itself.
                if (tempMap.size() > 0 && tempMap.containsKey(rewardKey)) {
                    int value = tempMap.get(rewardKey);
                    tempMap.put(rewardKey, value + reward);
                } else {
                    tempMap.put(rewardKey, reward);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("task saveCompleteTaskRewardsMsg count:" + reward);
                }
                AppInitializer.prefs.putObject("completeTaskRewardsMsg", (Object)(tempMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Integer> getCompleteRewardsMsg() {
        try {
            return (HashMap<String, Integer>) AppInitializer.prefs.getObject("completeTaskRewardsMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCompleteRewardsMsg() {
        clearStoredKey("completeTaskRewardsMsg");
    }

    public ArrayList<Task> getCompleteTasks() {
        try {
            return (ArrayList<Task>) AppInitializer.prefs.getObject("completeTaskKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCompleteTasks() {
        clearStoredKey("completeTaskKey");
    }

    private void clearStoredKey(String key) {
        if(AppInitializer.prefs==null){
            return;
        }
        // Clearing stores a null value under the key rather than removing anything else.
        AppInitializer.prefs.putObject(key, (Object)null);
    }

    public void savePersona(TaskTargeting persona) {
        if(AppInitializer.prefs==null){
            return;
        }
        this.persona = persona;
        AppInitializer.prefs.putObject("taskPersonaKey", (Object)(persona));
    }

    public TaskTargeting getPersona() {
        try {
            // The memory persona wins. Only when it is null is the stored one read, and that
            // result is not kept in the field.
            if (persona == null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task persona is null");
                }
                return (TaskTargeting) AppInitializer.prefs.getObject("taskPersonaKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return persona;
    }

    public int getTaskTypeByLocation(String locationType) {
        TaskConfig control = getControl();
        // Without a stored config, every location maps to 0.
        if (control == null) {
            return 0;
        }
        int taskType = 0;
        // Only these three location keys read a config value; any other key, and any negative
        // value, gives 0.
        switch (locationType) {
            case "sdk_inter":
                taskType = control.getInterstitialTaskType();
                break;
            case "sdk_native":
                taskType = control.getNativeTaskType();
                break;
            case "sdk_banner":
                taskType = control.getBannerTaskType();
                break;
        }
        return taskType >= 0 ? taskType : 0;
    }


    public void saveSpecifyRewardsTasks(ArrayList<Task> tasks) {
        if(AppInitializer.prefs==null){
            return;
        }
        AppInitializer.prefs.putObject("specifyRewardsTaskKey", (Object)(tasks));
    }

    public ArrayList<Task> getSpecifyRewardsTasks() {
        if(AppInitializer.prefs==null){
            return null;
        }
        Object obj = AppInitializer.prefs.getObject("specifyRewardsTaskKey");
        if(obj!=null){
            try {
                return  (ArrayList<Task>)obj;
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return null;
    }

    public void saveExecuteTask(Task task) {
        if(AppInitializer.prefs==null){
            return;
        }
        // A null task is stored as a new empty Task, so the value written here is never null.
        if(task==null){
            task = new Task();
        }

        AppInitializer.prefs.putObject("executeTask", (Object)task);
    }
    public void saveInstallTask(Task task) {
        if(AppInitializer.prefs==null){
            return;
        }
        AppInitializer.prefs.putObject("installTask", (Object)task);
    }
    public Task getInstallTask() {
        if(AppInitializer.prefs==null){
            return null;
        }
        Object obj = AppInitializer.prefs.getObject("installTask");
        // A stored value of another type is treated as absent.
        if (obj != null && obj instanceof Task) {
            return (Task) obj;
        }
        return null;
    }
    public Task getExecuteTask() {
        if(AppInitializer.prefs==null){
            return null;
        }
        Object obj = AppInitializer.prefs.getObject("executeTask");
        if (obj != null && obj instanceof Task) {
            return (Task) obj;
        }
        return null;
    }
    public HashMap<String,Integer> getTaskFollowMaxMap(){
        TaskConfig control = getControl();
        // Taken from the stored config; null when no config is stored.
        if(control!=null){
            return control.getTaskFollowMaxMap();
        }
        return null;
    }

}
