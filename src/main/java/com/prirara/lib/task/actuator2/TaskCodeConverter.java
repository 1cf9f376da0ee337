/*
 * Translates the string names used for task locations, pre-actions and jump types into numeric
 * string codes and back, and resolves the value a task jumps to. The mapping methods are lookups
 * that fall back to "0", or to "allTask" in typeNameOf, for unknown input. refreshNativeTask
 * differs from the rest: it re-reads the task shown in the native ad slot from today's list and
 * reports it closed through TaskReporter.
 */
package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;

/**
 *     desc   : code translator
 */
public class TaskCodeConverter {

    private TaskCodeConverter() {
    }

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final TaskCodeConverter instance = new TaskCodeConverter();

    public static TaskCodeConverter getInstance() {
        return instance;
    }

    /**
     * Translated task type code
     */
    public String toTypeCode(String zone) {
        // TextUtils.isEmpty treats null and "" alike, so both give the unknown code "0".
        if (TextUtils.isEmpty(zone)) {
            return "0";
        }
        String pageCode;
        // Each "offer_on_" zone shares the code of its plain zone, so "offer_on_shop" and "shop"
        // both give "7". Codes above 100 belong to the SDK ad slots.
        switch (zone) {
            case "un_know":
                pageCode = "0";
                break;
            case "offer":
                pageCode = "1";
                break;
            case "more":
                pageCode = "2";
                break;
            case "offer_on_more":
                pageCode = "2";
                break;
            case "oneTask":
                pageCode = "3";
                break;
            case "skd_icon":
                pageCode = "4";
                break;
            case "gameover":
                pageCode = "5";
                break;
            case "offer_on_gameover":
                pageCode = "5";
                break;
            case "gamestart":
                pageCode = "6";
                break;
            case "offer_on_gamestart":
                pageCode = "6";
                break;
            case "shop":
                pageCode = "7";
                break;
            case "offer_on_shop":
                pageCode = "7";
                break;
            case "sdk_native":
                pageCode = "101";
                break;
            case "sdk_banner":
                pageCode = "103";
                break;
            case "sdk_interstitial":
                pageCode = "102";
                break;
            default:
                pageCode = "0";
                break;
        }
        return pageCode;
    }

    /**
     * Translate preposition action code
     */
    public String toPreCode(String preAction) {
        // The code starts at "0", so null, empty and unrecognised actions all return the unknown
        // code.
        String assistCode = "0";
        if (!TextUtils.isEmpty(preAction)) {
            switch (preAction) {
                case "Pre_ShowWindow":
                    assistCode = "201";
                    break;
                case "Pre_ClickVideo":
                    assistCode = "202";
                    break;
                case "Pre_ClickOffer":
                    assistCode = "203";
                    break;
                case "Pre_ClickClose":
                    assistCode = "204";
                    break;
                case "Pre_ShowWindow_NoTask":
                    assistCode = "205";
                    break;
                case "unKnow":
                    assistCode = "0";
                    break;
                default:
                    assistCode = "0";
                    break;
            }
        }
        return assistCode;
    }

    /**
     * Resolves the target value for the given jump type
     */
    public String resolveTargetValue(Task task, TaskContent content, String jumpType) {
        if (content == null) {
            return null;
        }
        String targetId = null;
        // jumpType must not be null, because a switch on a null String throws NullPointerException
        // and the content check above does not cover it. A web jump yields the content's URL, a
        // share jump yields the branch's detail copy (null if the task has no branch), and any
        // other type yields the content's target id.
        switch (jumpType) {
            case "web":
                targetId = content.getWebUrl();
                break;
            case "share":
                TaskBranch branch = TaskUtils.getTaskBranch(task);
                if (branch != null) {
                    targetId = branch.getDetailCopy();
                }
                break;
            default:
                targetId = content.getTargetId();
                break;
        }
        return targetId;
    }

    /**
     * Jump type transcoding
     */
    public String toJumpTypeCode(String click_jump_type) {
        // equals is called on the literal, so a null type falls through to "0". The codes 1 to 6
        // mirror typeNameOf: "share" gives "5", and typeNameOf(5) gives "share".
        if ("app".equals(click_jump_type)) {
            return "1";
        } else if ("web".equals(click_jump_type)) {
            return "2";
        } else if ("read".equals(click_jump_type)) {
            return "3";
        } else if ("shop".equals(click_jump_type)) {
            return "4";
        } else if ("share".equals(click_jump_type)) {
            return "5";
        } else if ("follow".equals(click_jump_type)) {
            return "6";
        } else if ("allTask".equals(click_jump_type)) {
            return "7";
        } else {
            return "0";
        }
    }

    /**
     * Refreshes the task shown in the native ad slot
     */
    public void refreshNativeTask() {
        // Each early return leaves the task untouched. That happens when there is no native
        // actuator, no task on it, no task with that id in today's list, or a task that is already
        // closed or completed.
        TaskActuator nativeActuator = TaskActuatorManager.getInstance().getTaskActuator("sdk_native");
        if (nativeActuator == null) {
            return;
        }
        Task currentTask = nativeActuator.getTask();
        if (currentTask == null) {
            return;
        }
        // The task is fetched from today's list by this id, so the state checked below and the
        // task reported come from that list.
        String taskId = currentTask.getId();
        ArrayList<Task> taskList = TaskDataManager.getInstance().getTodayTaskList();
        Task refreshTask = TaskDataManager.getInstance().findTaskById(taskList, taskId);
        if (refreshTask == null) {
            return;
        }
        TaskState state = refreshTask.getTaskState();
        if (TaskState.CLOSE.equals(state) || TaskState.COMPLETED.equals(state)) {
            return;
        }
        if ("sdk_native".equals("sdk_native")) {
            // The enter type is set before reportClose is called, so the task passed to it already
            // carries the native enter type.
            refreshTask.setEnterType("sdk_native");
        } else if ("sdk_banner".equals("sdk_native")) {
            refreshTask.setEnterType("sdk_banner");
        }
        TaskReporter.getInstance().reportClose(refreshTask, "sdk_native");
    }

    /**
     * Maps a numeric action to its jump type name, reversing toJumpTypeCode for 1 to 6. Both 0 and
     * any unlisted value, 7 included, give "allTask", which toJumpTypeCode turns into "7".
     */
    public String typeNameOf(int action) {
        String actionName = "allTask";
        switch (action) {
            case 0:
                actionName = "allTask";
                break;
            case 1:
                actionName = "app";
                break;
            case 2:
                actionName = "web";
                break;
            case 3:
                actionName = "read";
                break;
            case 4:
                actionName = "shop";
                break;
            case 5:
                actionName = "share";
                break;
            case 6:
                actionName = "follow";
                break;
            default:
                break;
        }
        return actionName;
    }
}
