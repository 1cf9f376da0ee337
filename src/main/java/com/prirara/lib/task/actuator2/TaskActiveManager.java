/*
 * Decides whether a closed or completed task comes back to the active state, either by moving on
 * to its next branch or by being revived from branch one. Both public entry points act only when
 * the previous state was CLOSE or COMPLETED. They measure the seconds elapsed since the task's
 * close time and compare that to a per-branch start time or to the task's revive interval. When
 * the check passes, they set the task to ACTIVITY, set the branch index and persist the task
 * through TaskDataManager. If the clock reads earlier than the stored close time, they reset the
 * close time to now and persist that instead.
 */
package com.prirara.lib.task.actuator2;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.BranchIndex;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

/**
 * 任务激活管理
 */
public class TaskActiveManager {
    /**
     * Eagerly created single instance; the private constructor keeps callers on getInstance().
     */
    private static final TaskActiveManager instance = new TaskActiveManager();

    private TaskActiveManager() {
    }

    public static TaskActiveManager getInstance() {
        return instance;
    }


    /***
     * 任务关闭或完成后,尝试激活下一个分支
     * @param task 检测任务
     * @param oldTaskState 已经完成或取消的任务
     * @return 是否激活了下一个分支
     */
    public boolean activateNextBranch(Task task, TaskState oldTaskState) {
        // Any other previous state, including null, falls through and returns false.
        if (TaskState.CLOSE.equals(oldTaskState) || TaskState.COMPLETED.equals(oldTaskState)) {
            TaskBranch thisBranch = TaskUtils.getTaskBranch(task);
            if (thisBranch == null) return false;
            BranchIndex thisIndex = thisBranch.getBranchIndex();

            // The index comes back unchanged for INDEX_THREE or any index past it, which marks the
            // last branch and ends the method with false.
            BranchIndex newIndex = nextBranchIndex(thisIndex);
            if (!thisIndex.equals(newIndex)) {
                //判断一下,下一级时间是否已经到了
                TaskBranch newBranch = TaskUtils.getBranchByIndex(task, newIndex);
                // The branch looked up for the new index may be null, and activateBranch then
                // returns false without changing anything.
                return  activateBranch(task, newBranch, newIndex);
            }
        }
        return false;
    }

    /***
     * 下一个分支索引
     * @param currentIndex  当前索引
     * @return 下一个分支
     */
    private BranchIndex nextBranchIndex(BranchIndex currentIndex) {
        // Starting from the current index means any case the switch does not handle returns that
        // same index, which callers read as "no next branch".
        BranchIndex nextIndex = currentIndex;
        switch (currentIndex) {
            case INDEX_ONE:
                nextIndex = BranchIndex.INDEX_TWO;
                break;
            case INDEX_TWO:
                nextIndex = BranchIndex.INDEX_THREE;
                break;
        }
        return nextIndex;
    }

    /**
     * Activates the given branch once enough seconds have passed since the task closed, using the
     * branch's start time as the required wait.
     */
    private boolean activateBranch(Task task, TaskBranch currentBranch, BranchIndex nextIndex) {
        if (currentBranch == null || task == null) {
            return false;
        }
        long startTime = currentBranch.getStartTime();
        long closeTaskTime = task.getCloseTaskTime();
        // Whole seconds since the close time, truncated: a close 90,500 ms ago gives 90.
        long intervalTime = (System.currentTimeMillis() - closeTaskTime) / 1000;
        if (Logger.isDebug()) {
            Logger.logInfo("startTime:" + startTime + " closeTime:" + closeTaskTime + " intervalTime:" + intervalTime + " taskId:" + task.getId());
        }
        // With startTime 60 and intervalTime 90 the branch activates; with intervalTime 30 the
        // method returns false and the task stays closed until a later call.
        if (intervalTime >= startTime) {
            TaskContent taskContent = task.getTaskContent();
            task.setTaskState(TaskState.ACTIVITY);
            // The state and the branch index are both set before the single updateTask call, so
            // the stored task never holds only one of the two changes.
            taskContent.setCurrentTaskBranchIndex(nextIndex);
            TaskDataManager.getInstance().updateTask(task);
            if (Logger.isDebug()) {
                Logger.logInfo("TaskActiveManager active task next branch, taskId:" + task.getId() + " branchIndex" + nextIndex);
            }
            return true;
        }
        // A negative interval means the current time is before the stored close time, so the wait
        // is measured again from now.
        if (intervalTime < 0) {
            //如果当前时间小于上次关闭任务时间,则更新一次上次关闭任务时间,切换当前系统时间
            task.setCloseTaskTime(System.currentTimeMillis());
            TaskDataManager.getInstance().updateTask(task);
        }
        return false;
    }

    /***
     * 刷新任务状态<br>
     * @param oldTaskState 旧任务状态
     * @return 是否切换到复活状态
     */
    public boolean reliveTask(Task task, TaskState oldTaskState) {
        // The checks run in order: there must be a next branch equal to the current one, the
        // revive count must not be used up, and then the time interval decides.
        if (TaskState.CLOSE.equals(oldTaskState) || TaskState.COMPLETED.equals(oldTaskState)) {
            //如果存在下个任务，且当前分支和下一个分支为同一分支，则判断当前该任务是否可以复活
            if (!hasNextBranch(task)) return false;
            if (isReliveExhausted(task)) return false;
            return reliveByInterval(task);
        }
        return false;
    }

    /***
     * 判断当前分支和下一个分支为同一分支
     * @param task 任务
     * @return 是或否
     */
    private boolean hasNextBranch(Task task) {
        // Returns true only when TaskUtils finds both a current and a next branch and their
        // indexes are equal; a missing branch on either side gives false.
        TaskBranch thisBranch = TaskUtils.getTaskBranch(task);
        if (thisBranch == null) return false;
        BranchIndex thisIndex = thisBranch.getBranchIndex();
        TaskBranch nextBranch = TaskUtils.getNextBranch(task);

        if (nextBranch != null) {
            BranchIndex nextIndex = nextBranch.getBranchIndex();
            //如果下个任务存在且当前分支和下一个分支为同一分支才能复活
            return thisIndex.equals(nextIndex);
        }
        return false;
    }


    /***
     * 通过时间间隔,进行任务复活判断
     */
    private boolean reliveByInterval(Task task) {
        // Revives the task once the revive interval in seconds has passed since the close time,
        // counting each revive on the task.
        int alreadyRelivedCount = task.getAlreadyRelivedCount();
        long closeTaskTime = task.getCloseTaskTime();
        // Elapsed seconds are cast to int before being compared with the int revive interval.
        int intervalTime = (int) ((System.currentTimeMillis() - closeTaskTime) / 1000);
        int reliveInterval = task.getReliveInterval();
        if (alreadyRelivedCount >= 1) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskActiveManager: reliveIntervalTime:" + reliveInterval + ", taskId:" + task.getId());
            }
        }
        //判定可以复活
        if (intervalTime >= reliveInterval) {
            // A revive adds one to the count and always restarts at INDEX_ONE, whatever branch the
            // task was on before.
            task.setAlreadyRelivedCount(alreadyRelivedCount + 1);
            task.setTaskState(TaskState.ACTIVITY);
            TaskContent taskContent = task.getTaskContent();
            taskContent.setCurrentTaskBranchIndex(BranchIndex.INDEX_ONE);
            TaskDataManager.getInstance().updateTask(task);
            if (Logger.isDebug()) {
                Logger.logInfo("TaskActiveManagerrelive task, taskId:" + task.getId());
            }
            return true;
        }
        //判定不能复活,可能系统时间被修改了
        if (intervalTime < 0) {
            //如果当前时间小于上次关闭任务时间,则更新一次上次关闭任务时间,切换当前系统时间
            task.setCloseTaskTime(System.currentTimeMillis());
            TaskDataManager.getInstance().updateTask(task);
        }
        return false;
    }

    /***
     * 是否复活用尽
     */
    private boolean isReliveExhausted(Task task) {
        // With reliveTimes 3, counts 0 to 2 are not exhausted, while count 3 is exhausted (3 >= 3)
        // and count 4 reaches the final return true; a reliveTimes of 0 or below always counts as
        // exhausted.
        int reLiveTimes = task.getReliveTimes();
        int alreadyRelivedCount = task.getAlreadyRelivedCount();
        //参数错误,无法进行复活
        if (reLiveTimes <= 0) {
            return true;
        }
        if (alreadyRelivedCount <= reLiveTimes) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskActiveManager It's reLive already count:" + alreadyRelivedCount + " reLiveCount:" + reLiveTimes + " taskId:" + task.getId());
            }
            //已复活次数达到复活次数上限则视为用尽
            return alreadyRelivedCount >= reLiveTimes;
        }
        return true;
    }
}
