/*
 * Abstract base for task loaders. Subclasses supply loadTasks, while the helpers pass JSON
 * details, config maps, branch data and strategy objects to the shared TaskConfigParser instance.
 * Each helper returns the parser's result unchanged. saveTaskJson hands the JSON to the parser's
 * template check together with the TaskStorage singleton.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.task.actuator2.TaskConfigParser;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.model.TaskTactics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class TaskParserBase {

    public abstract ArrayList<Task> loadTasks();

    /**
     * These parse helpers are package-private, so only code in this package can call them.
     */
    Task parseTask(JSONObject detail) {
        TaskConfigParser parser = TaskConfigParser.getInstance();
        return parser.parseTask(detail);
    }

    TaskContent parseTaskConfig(JSONObject detail, HashMap<String, String> config, String version) {
        TaskConfigParser parser = TaskConfigParser.getInstance();
        return parser.parseTaskContent(detail, config, version);
    }

    /**
     * subTasks, obj, data, reversed and platformType are forwarded in the same order to
     * parseTaskBranches.
     */
    ArrayList<TaskBranch> parseTaskList(HashMap<String, Task> subTasks, JSONObject obj, HashMap<String, String> data, String reversed, String platformType) {
        TaskConfigParser parser = TaskConfigParser.getInstance();
        return parser.parseTaskBranches(subTasks, obj, data, reversed, platformType);
    }

    TaskTactics parseTaskExtra(JSONObject js) {
        TaskConfigParser parser = TaskConfigParser.getInstance();
        return parser.parseUserStrategy(js);
    }

    public JSONObject buildTaskJson(Task task, TaskConfig config) {
        TaskConfigParser parser = TaskConfigParser.getInstance();
        return parser.buildTaskJson(task, config);
    }

    public void saveTaskJson(JSONObject obj) {
        TaskStorage storage = TaskStorage.getInstance();
        TaskConfigParser parser = TaskConfigParser.getInstance();
        parser.checkTemplate(storage, obj);
    }
}
