/*
 * Holds the app-facing task operations: saving the task page header, registering reward tasks,
 * checking for available tasks, completing install tasks and reporting interstitial closes. It is
 * an eagerly created singleton that stores its results through TaskDataManager. Reward tasks are
 * kept in one saved list in which each task id appears at most once. A new reward branch is
 * appended to the branches of an existing task with that id and takes the first free index. Task
 * availability checks this module's own preload or local tasks first. If none qualify, the check
 * is passed on to TaskPresenter.
 */
package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.manager.TaskResourceManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.presenter.TaskCheckBase;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.BranchIndex;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 任务管理器
 */
public class TaskManager extends TaskCheckBase {
    private static final TaskManager instance = new TaskManager();

    private TaskManager() {

    }

    public static TaskManager getInstance() {
        return instance;
    }


    /**
     * Builds the header map for the task list page and saves it, filling in a default title and
     * background color when the arguments are blank.
     */
    public void openTaskPage(String headTitle, String backgroundColor, String resource) {
        HashMap<String, String> headMap = new HashMap<>(1);
        String themeId = PluginConfig.serverHost;
        if (!TextUtils.isEmpty(themeId) && !TextUtils.isEmpty(resource)) {
            // The position of the first underscore (-1 if there is none) is where
            // TaskUtils.insertSuffix places "_" plus the server host value in the resource name.
            int dotIndex = resource.indexOf("_");
            resource = TaskUtils.insertSuffix(resource, "_" + themeId, dotIndex);
        }
        headMap.put("backgroudimg", resource);
        if (!TextUtils.isEmpty(resource)) {
            // The resource is loaded under its rewritten name, the same name that is stored in the
            // header map.
            TaskResourceManager.getInstance().loadResource(resource);
        }
        if (!TextUtils.isEmpty(headTitle)) {
            headMap.put("headTitle", headTitle);
        } else {
            headMap.put("headTitle", TaskTextProvider.getInstance().getDefaultTitle());
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            headMap.put("backgroudColor", backgroundColor);
        } else {
            headMap.put("backgroudColor", "#DC2625");
        }
        TaskDataManager.getInstance().saveTaskListHead(headMap);
    }


    /**
     * Creates a one-branch reward task for taskId, or adds a branch to a saved task with that id,
     * and then writes the whole list back.
     */
    public void addTask(String taskId, String rewardsName, String rewardsIcon, int rewardsCount, float rewardsRate) {
        if (TextUtils.isEmpty(taskId)) return;
        Task task = new Task();
        task.setId(taskId);
        ArrayList<TaskBranch> typeBranches = new ArrayList<>();
        TaskBranch branch = new TaskBranch();
        ArrayList<Task> tasks = TaskDataManager.getInstance().getSpecifyRewardsTasks();
        Map<String, Task> taskMap = TaskUtils.toTaskMap(tasks);
        // For an existing id the new task reuses that task's branch list, so earlier branches are
        // kept and the new branch is added after them.
        if (taskMap != null && taskMap.containsKey(taskId)) {
            typeBranches = getNextBranches(taskMap, taskId, branch);
            // A null result means the saved task had no content or no branches, so the new task
            // starts over from an empty list at INDEX_ONE.
            if (typeBranches == null) {
                typeBranches = new ArrayList<>();
                branch.setBranchIndex(BranchIndex.INDEX_ONE);
            }
        }
        // A new id, or no saved map at all, gets a single branch at INDEX_ONE.
        if (taskMap == null || !taskMap.containsKey(taskId)) {
            task.setId(taskId);
            branch.setBranchIndex(BranchIndex.INDEX_ONE);

        }
        setupTaskRewards(task, typeBranches, branch, rewardsName, rewardsIcon, rewardsCount, rewardsRate);
        replaceTask(tasks, task, taskId);

    }

    /**
     * Replaces the saved task that has the same id with t, or appends t when there is none, and
     * then saves the list.
     */
    private void replaceTask(ArrayList<Task> tasks, Task t, String taskId) {
        if (tasks != null && tasks.size() > 0) {
            for (Task task : tasks) {
                if (taskId.equals(task.getId())) {
                    // Only the first match is removed, and the break matters because continuing a
                    // for-each loop after remove would make the iterator throw
                    // ConcurrentModificationException.
                    tasks.remove(task);
                    break;
                }
            }
        } else {
            // A null or empty list is replaced by a fresh list, so the saved list then holds only
            // t.
            tasks = new ArrayList<>();
        }
        tasks.add(t);
        TaskDataManager.getInstance().saveSpecifyRewardsTasks(tasks);
    }


    /**
     * Fills in the branch's reward fields, appends it to typeBranches, and sets a new TaskContent
     * holding that list on the task.
     */
    private void setupTaskRewards(Task task, ArrayList<TaskBranch> typeBranches, TaskBranch branch, String rewardsName, String rewardsIcon, int rewardsCount, float rewardsExchangeRate) {
        branch.setRewardsName(rewardsName);
        branch.setRewardsRate(rewardsExchangeRate);
        branch.setRewardsCount(rewardsCount);
        branch.setRewardsIcon(rewardsIcon);
        typeBranches.add(branch);
        TaskContent taskContent = new TaskContent();
        taskContent.setTaskBranch(typeBranches);
        task.setTaskContentBean(taskContent);
    }

    /**
     * Returns the saved task's own branch list and chooses the index for the new branch; a null
     * result means there are no branches to extend.
     */
    private ArrayList<TaskBranch> getNextBranches(Map<String, Task> taskMap, String taskId, TaskBranch branch) {
        Task t = taskMap.get(taskId);
        TaskContent taskContent = t.getTaskContent();
        if (taskContent == null) return null;
        ArrayList<TaskBranch> typeBranches = taskContent.getTaskBranch();
        if (typeBranches != null && typeBranches.size() > 0) {
            List<BranchIndex> currentBranchIndexes = new ArrayList<>();
            for (TaskBranch b : typeBranches) {
                currentBranchIndexes.add(b.getBranchIndex());
            }
            // With saved branches at ONE and TWO the new branch gets THREE; if all three are
            // present the branch's index is not set here.
            if (!currentBranchIndexes.contains(BranchIndex.INDEX_TWO)) {
                branch.setBranchIndex(BranchIndex.INDEX_TWO);
            } else if (!currentBranchIndexes.contains(BranchIndex.INDEX_THREE)) {
                branch.setBranchIndex(BranchIndex.INDEX_THREE);
            }
            return typeBranches;
        }
        return null;
    }


    /***
     * 检测任务的包名是否为当前应用,如果是,完成任务并发放奖励
     * @param appId 任务 ID
     */
    public void checkTaskInstalled(String appId, boolean isPreloadCheck) {
        // Returns early unless appId is non-empty, this is a preload check and the application is
        // initialized.
        if (TextUtils.isEmpty(appId)) return;
        if (!isPreloadCheck) return;
        if (AppInitializer.application == null) return;
        ArrayList<Task> taskList = TaskDataManager.getInstance().getTodayTaskList();
        Task task = TaskDataManager.getInstance().findTaskById(taskList, appId);
        if (!TaskUtils.isValidTask(task)) return;
        String pkgName = TaskUtils.getTargetPkg(task);
        if (TextUtils.isEmpty(pkgName)) return;
        // Only a task whose target package is this app's own package is completed, after which its
        // rewards are dispatched to the current activity.
        if (pkgName.equals(AppInitializer.application.getPackageName())) {
            TaskViewManager.getInstance().completeTask(task);
            TaskViewManager.getInstance().dispatchRewards(GdprManager.currentActivity, false);
        }
    }


    /***
     * 是否包含任务
     * @param type 何种任务类型
     * @param appId 位置类型
     * @param isPreloadCheck 是否为预检测
     * @return 是否包含
     */
    public boolean hasTask(int type, boolean isPreloadCheck, String appId) {
        // Returns true at once when tasks are not disabled, this module finds a usable task and
        // the display rule allows showing it; every other path returns TaskPresenter's answer.
        String taskType = TaskCodeConverter.getInstance().typeNameOf(type);
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask,locationType:" + appId + " taskType:" + taskType);
        }
        if (!TaskUtils.isTaskDisabled()) {
            if (checkHasTask(appId, isPreloadCheck, taskType)) {
                boolean canShow = TaskDisplayRule.getInstance().canShowTask();
                if (canShow) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("task hasTask true, preload task!");
                    }
                    return true;
                }
            }

        }
        return TaskPresenter.getInstance().hasTask(isPreloadCheck, taskType, appId);
    }

    /**
     * No task counts as available until the template is ready; after that the preload flag picks
     * which kind of lookup runs.
     */
    private boolean checkHasTask(String appId, boolean isPreload, String taskType) {
        // 先判断一下模板是否准备好了
        if (!isTemplateReady()) {
            if (Logger.isDebug()) {
                Logger.logInfo("task hasTask false,because template not exist");
                TaskResourceManager.getInstance().preload();
            }
            return false;
        }
        if (isPreload) {
            return hasPreloadTask(appId, taskType);

        } else {
            return hasLocalTask(appId, taskType);
        }
    }


    /**
     * True when the presenter's preload result holds at least one task that is not complete.
     */
    private boolean hasPreloadTask(String appId, String taskType) {
        ArrayList<Task> tasks = null;
        try {
            Object taskObj = TaskPresenter.getInstance().loadTask(true, taskType, appId);
            if (taskObj == null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("task hasTask:false, not have preload task! locationType:" + appId);
                }
                return false;
            }
            // A result that is not an ArrayList throws ClassCastException here, which the catch
            // absorbs, so tasks stays null and the method returns false.
            tasks = (ArrayList<Task>) (taskObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tasks != null && tasks.size() > 0) {
            //判断任务是否全部完成了
            for (Task task : tasks) {
                if (!TaskUtils.isCompleteTask(task)) {
                    return true;
                }
            }
        }
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:false, task is all complete! locationType:" + appId);
        }
        return false;
    }

    /**
     * Counts as found only when the presenter returns a single Task object; any other type, null
     * or an exception gives false.
     */
    private boolean hasLocalTask(String appId, String taskType) {
        try {
            Object taskObj = TaskPresenter.getInstance().loadTask(false, taskType, appId);
            if (taskObj != null && (taskObj instanceof Task)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Logger.isDebug()) {
            Logger.logInfo("task hasTask:false, not have preload task! locationType:" + appId);
        }
        return false;
    }

    /***
     * 插屏关闭统计
     * @param locationType 位置ID
     */
    public void statisticsIntersPopClose(String locationType) {
        if (Logger.isDebug()) {
            Logger.logInfo("statisticsIntersPopClose:" + locationType);
        }
        // Nothing is reported while TaskConstants.connected is true or when no location is given.
        if (TaskConstants.connected || TextUtils.isEmpty(locationType)) return;
        // Only the "sdk_inter" location or the one equal to TaskConstants.token leads to a close
        // report for the actuator's current task.
        if ("sdk_inter".equals(locationType) || locationType.equals(TaskConstants.token)) {
            TaskActuator taskActuator = TaskActuatorManager.getInstance().getTaskActuator(locationType);
            if (taskActuator == null) return;
            Task task = taskActuator.getTask();
            if (task == null) return;
            // 统计任务取消 or 任务完成后关闭任务
            TaskReporter.getInstance().reportClose(task, locationType);
        }
    }
}
