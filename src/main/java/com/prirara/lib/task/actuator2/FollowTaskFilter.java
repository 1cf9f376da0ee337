/*
 * Caps how many follow tasks for each target platform feature stay in a task list, and holds
 * smaller checks on single tasks. applyFollowLimit walks the list in order. It keeps tasks that
 * are not follow tasks, admits top and main-type follow tasks while a per-feature counter stays
 * under the configured maximum, and counts every other follow task. pickFollowTasks then draws
 * that many replacements by weight from the show list. It keeps incrementing the same counter map,
 * so the originals and the replacements share one quota per feature. The map is built fresh on
 * each call, so no counts carry over between calls.
 */
package com.prirara.lib.task.actuator2;

import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskTargeting;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.util.BranchIndex;
import com.prirara.lib.task.util.TaskConstants.TimeKeys;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowTaskFilter {
    /**
     * The one shared instance holds no fields; all counting state lives in maps created per call
     * and passed down.
     */
    private static final FollowTaskFilter INSTANCE = new FollowTaskFilter();

    private FollowTaskFilter() {
    }

    public static FollowTaskFilter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when followTaskList is null or empty, and returns followTaskList itself when
     * there is no show list; otherwise the result holds the kept tasks in their original order
     * followed by the picked replacements.
     */
    public ArrayList<Task> applyFollowLimit(ArrayList<Task> followShowList, ArrayList<Task> followTaskList) {
        if (followTaskList == null || followTaskList.size() <= 0) {
            return null;
        }
        if (followShowList == null || followShowList.size() <= 0) {
            return followTaskList;
        }

        int beyondFollowMax = 0;
        // Counts admitted follow tasks per target feature for this call only.
        HashMap<String, Integer> followShowMap = new HashMap<>(followTaskList.size());
        TaskConfig config = TaskDataManager.getInstance().getControl();
        HashMap<String, Integer> followMaxMap = null;
        // With no config, followMaxMap stays null and that null is what TaskUtils.getFollowMax
        // receives.
        if (config != null) {
            followMaxMap = config.getTaskFollowMaxMap();
        }
        ArrayList<Task> listTask = new ArrayList<>(followTaskList.size());
        for (Task cur : followTaskList) {
            if (cur == null) {
                continue;
            }

            if (!TaskUtils.isFollowTask(cur)) {
                listTask.add(cur);
                continue;
            }

            // Top and main-type follow tasks are only checked against the cap; when over it they
            // are dropped and not replaced, so only the remaining follow tasks add to
            // beyondFollowMax.
            if (cur.isTopTask()) {
                boolean beyondMax = isFollowLimitExceeded(followShowMap, followMaxMap, cur);
                if (beyondMax) {
                    continue;
                }
                listTask.add(cur);
                continue;
            }
            if (TaskUtils.isMainTaskType(cur)) {
                boolean beyondMax = isFollowLimitExceeded(followShowMap, followMaxMap, cur);
                if (beyondMax) {
                    continue;
                }
                listTask.add(cur);
                continue;
            }
            // Other follow tasks are replaced by picks from the show list
            beyondFollowMax++;
        }
        // Yields at most beyondFollowMax tasks, and fewer when the show list runs out or
        // per-feature caps block the draws.
        ArrayList<Task> followTasks = pickFollowTasks(followShowMap, followMaxMap, followShowList, beyondFollowMax);
        listTask.addAll(followTasks);
        listTask.trimToSize();
        return listTask;
    }

    /**
     * Check-and-increment on the shared map: at or over the cap it returns true and leaves the
     * count unchanged, otherwise it records one more. A feature seen for the first time is stored
     * as 1 without comparing to the cap. For example, with a cap of 1, the first task puts 1 and
     * is admitted, and the second sees 1 >= 1 and is rejected.
     */
    private boolean isFollowLimitExceeded(HashMap<String, Integer> followShowMap, HashMap<String, Integer> followMaxMap, Task task) {
        String targetFeature = TaskUtils.getTargetFeature(task, new String[]{"facebook", "youtube", "googleplus"});
        int maxLimit = TaskUtils.getFollowMax(followMaxMap, targetFeature);

        if (followShowMap.containsKey(targetFeature)) {
            int count = followShowMap.get(targetFeature).intValue();
            if (count >= maxLimit) {
                return true;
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
     * Draws from a copy so removals leave the caller's show list intact. The loop runs at most
     * shuffleList.size() times, and a draw rejected by the cap uses up one of those turns without
     * being removed, so it can be drawn again. For example, a show list of 3 with beyondFollowMax
     * 2 allows at most 3 draws.
     */
    private ArrayList<Task> pickFollowTasks(HashMap<String, Integer> followShowMap, HashMap<String, Integer> followMaxMap, ArrayList<Task> shuffleList, int beyondFollowMax) {
        ArrayList<Task> listTask = new ArrayList<>();
        listTask.addAll(shuffleList);
        ArrayList<Task> followShowList = new ArrayList<>(beyondFollowMax);
        String[] platArr = new String[]{"facebook", "youtube", "googleplus"};
        for (int i = 0; i < shuffleList.size() && (followShowList.size() < beyondFollowMax); i++) {
            Task randomTask = TaskUtils.pickWeightedTask(listTask);

            String targetFeature = TaskUtils.getTargetFeature(randomTask, platArr);
            int maxLimit = TaskUtils.getFollowMax(followMaxMap, targetFeature);

            if (followShowMap.containsKey(targetFeature)) {
                int count = followShowMap.get(targetFeature).intValue();
                if (count >= maxLimit) {
                    continue;
                }
                count++;
                followShowMap.put(targetFeature, Integer.valueOf(count));
            } else {
                int count = 1;
                followShowMap.put(targetFeature, Integer.valueOf(count));
            }


            // Taking the pick out of the pool stops it from being chosen twice.
            listTask.remove(randomTask);

            // A null draw is not added to the result, although its feature count was already
            // raised above.
            if (randomTask != null) {
                followShowList.add(randomTask);
            }
        }
        return followShowList;
    }

    /**
     * True only when the task is of type "app", is not RUNNING, TaskUtils.isAppInstalled(task) is
     * false, its branch index is INDEX_ONE and its target id passes TaskUtils.isAppInstalled; the
     * checks stop at the first one that fails.
     */
    public boolean isFollowAppTask(Task toCheckTask) {
        String taskType = toCheckTask.getTaskContent().getTaskType();
        if (!"app".equals(taskType)) {
            return false;
        }

        TaskState taskState = toCheckTask.getTaskState();
        if (TaskState.RUNNING.equals(taskState)) {
            return false;
        }

        if (TaskUtils.isAppInstalled(toCheckTask)) {
            return false;
        }

        BranchIndex branchIndex = null;
        TaskBranch newBranch = TaskUtils.getTaskBranch(toCheckTask);
        if (newBranch != null) {
            branchIndex = newBranch.getBranchIndex();
        }
        // A missing branch leaves branchIndex null, and INDEX_ONE.equals(null) is false, so such a
        // task is rejected.
        if (!BranchIndex.INDEX_ONE.equals(branchIndex)) {
            return false;
        }
        String targetId = toCheckTask.getTaskContent().getTargetId();
        boolean validTargetId = TaskUtils.isAppInstalled(targetId);
        if (!validTargetId) {
            return false;
        }
        return true;
    }

    /**
     * True when the task's targeting leaves it out: the TaskPersonaManager.shouldFilter result.
     */
    public boolean shouldFilter(Task task, TaskTargeting validPersona) {
        return TaskPersonaManager.getInstance().shouldFilter(task, validPersona);
    }

    /**
     * A zero from getExpireMillis means no expiry. Otherwise the task is expired once the current
     * MINUTES time value reaches the stored value: with a stored value of 1000, a current value of
     * 999 gives false and 1000 gives true.
     */
    public boolean isExpired(Task task) {
        String expireTime = task.getExpireTime();
        long currentExpireMinutes = TaskUtils.getExpireMillis(expireTime);
        if (currentExpireMinutes == 0) {
            return false;
        }
        TimeKeys minutes = TimeKeys.MINUTES;
        long markNowTime = TaskUtils.getTimeValue(minutes);
        if (markNowTime < currentExpireMinutes) {
            return false;
        }
        return true;
    }
}
