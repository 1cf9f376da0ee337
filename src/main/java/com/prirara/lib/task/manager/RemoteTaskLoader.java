/*
 * Builds the task list from the JSON cached under the "last_app_task" preference. loadTasks first
 * loads the local task control config and collects the current specify-rewards tasks from
 * TaskDataManager into a map. parseTasks then walks each group in the JSON and turns every entry
 * into a Task, using parse methods inherited from TaskParserBase, and attaches the task's content,
 * tactics and branches. Share-type tasks get a fixed experience time on every branch. Null is
 * returned instead of an empty list when nothing usable is found.
 */
package com.prirara.lib.task.manager;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.actuator2.TaskConfigParser;
import com.prirara.lib.task.actuator2.TaskTextProvider;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.model.TaskTactics;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程任务加载器
 */

public class RemoteTaskLoader extends TaskParserBase {

    /**
     * 加载有效任务
     */
    @Override
    public ArrayList<Task> loadTasks() {
        // With no preferences or no cached JSON there is nothing to parse, so null is returned
        // before any config is loaded.
        if (AppInitializer.prefs == null) return null;
        String taskJson = AppInitializer.prefs.getString("last_app_task");
        if (TextUtils.isEmpty(taskJson)) return null;

        // 读取本地任务配置
        TaskConfigParser.getInstance().loadTaskControl();
        // The specify-rewards map is built once per load and handed to parseTaskList for every
        // task entry.
        HashMap<String, Task> activeMap = TaskUtils.toTaskMap(TaskDataManager.getInstance().getSpecifyRewardsTasks());

        // 解析任务内容
        ArrayList<Task> lists = parseTasks(activeMap, taskJson);
        return lists;
    }

    /**
     * 解析任务列表
     */
    private ArrayList<Task> parseTasks(HashMap<String, Task> activeMap, String taskJson) {
        // The expected shape is an array of group objects, each with an "ad_pubid" string and a
        // "tasks" array; malformed JSON is logged and yields null.
        JSONArray array = null;
        try {
            array = new JSONArray(taskJson);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        if (null == array) {
            return null;
        }

        int jLength = array.length();
        // An empty array yields null, the same result as a parse failure.
        if (jLength <= 0) {
            return null;
        }

        // The list is allocated only when the first task is accepted, so a payload with no valid
        // tasks returns null rather than an empty list.
        ArrayList<Task> downLoadTasks = null;
        String todayKey = TaskUtils.getTodayKey();
        for (int i = 0; i < jLength; i++) {
            JSONObject itemObj = array.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            JSONArray taskJson2 = itemObj.optJSONArray("tasks");
            // optString gives an empty string when the key is absent, and the value is copied onto
            // every task in the group.
            String adPubId = itemObj.optString("ad_pubid");
            if (taskJson2 != null) {
                int taskLen = taskJson2.length();
                if (taskLen <= 0) continue;

                for (int j = 0; j < taskLen; j++) {
                    JSONObject taskObj = taskJson2.optJSONObject(j);
                    if (taskObj == null) continue;

                    String langKey = taskObj.optString("lang_str");
                    // The text map is looked up by the entry's "lang_str" key and shared by the
                    // content parser and the branch parser.
                    HashMap<String, String> languageMap = TaskTextProvider.getInstance().getTextMap(langKey);
                    Task task = parseTask(taskObj);

                    // Entries that fail to parse, or whose weight is zero or below, are dropped
                    // before any further parsing.
                    if (task == null || task.getWeight() <= 0) continue;

                    task.setAdPubId(adPubId);//广告联盟
                    TaskContent taskContent = parseTaskConfig(taskObj, languageMap, todayKey);
                    if (taskContent == null) {
                        continue;
                    }
                    // 任务战术
                    TaskTactics tactics = parseTaskExtra(taskObj);
                    // 解析任务分支
                    ArrayList<TaskBranch> taskList = parseTaskList(activeMap, taskObj, languageMap, todayKey, task.getId());
                    // A task is kept only when both its content and its branch list parse;
                    // otherwise nothing is added for that entry.
                    if (taskList == null) {
                        continue;
                    }
                    // For share-type tasks this overrides every branch's experience time after the
                    // branches have been parsed.
                    applyShareReward(taskContent, taskList);
                    taskContent.setTaskBranch(taskList);
                    task.setTaskContentBean(taskContent);
                    task.setTaskTacticsBean(tactics);
                    if (downLoadTasks == null) {
                        // Capacity is the group count times the task count of the group that holds
                        // the first accepted task. For example, 3 groups with 4 tasks in that
                        // group give 12, and trimToSize later drops the unused slots.
                        downLoadTasks = new ArrayList<>(jLength * taskLen);
                    }
                    downLoadTasks.add(task);
                    if (Logger.isDebug()) {
                        Logger.logInfo("remoteTask,taskId:" + task.getId() + " weight:" + task.getWeight() + " taskType:" + taskContent.getTaskType());
                    }

                }
                // Trimming runs after each group, so later groups can still grow the list again.
                if (downLoadTasks != null && downLoadTasks.size() > 0) {
                    downLoadTasks.trimToSize();
                }
            }

        }
        return downLoadTasks;
    }

    private void applyShareReward(TaskContent taskContent, ArrayList<TaskBranch> taskList) {
        // Only tasks whose type is exactly "share" are changed; a null content or a null type
        // returns without touching the branches.
        if (taskContent == null || !"share".equals(taskContent.getTaskType())) return;

        // 分享任务的体验时间设为10
        if (taskList != null && taskList.size() > 0) {
            for (TaskBranch taskBranch : taskList) {
                taskBranch.setExperienceTime(10L);
            }
        }
    }
}
