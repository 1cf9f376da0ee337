/*
 * Turns task lifecycle and list events into analytics calls on DataAgent.trackTaskEvent. Each
 * public report method fixes an event type code and a page code, then calls sendTrackEvent either
 * directly or through reportEvent, which pulls the enter type, id, ad pub id, task type and target
 * from the Task. sendTrackEvent maps the enter type and task type through TaskCodeConverter, falls
 * back to PluginConfig.serverHost when the ad pub id is empty, and logs the whole event in debug
 * builds. reportDetail is the only method that writes shared TaskConstants fields.
 */
package com.prirara.lib.task.manager;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.actuator2.TaskCodeConverter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;

/**
 * 任务上报管理类
 */

public class TaskReporter {
    private final static TaskReporter instance = new TaskReporter();

    private TaskReporter() {
    }

    public static TaskReporter getInstance() {
        return instance;
    }


    /**
     * 任务列表展示事件
     */
    public void reportListShow(ArrayList<Task> taskList) {
        // One event is sent per task, with the task id in the task id slot, and then a single
        // "list_show" event ends the batch.
        if (taskList == null) return;

        String subSource = TaskConstants.offerType;
        String eventType = "1";
        String country = "1";
        String targetId = null;
        String taskType = null;
        String taskId = null;
        String countNode = "taskList";
        String adPubId = null;
        // adPubId is overwritten on each pass, so the final list event carries the last task's ad
        // pub id, or the serverHost fallback when the list is empty.
        for (Task task : taskList) {
            taskId = task.getId();
            adPubId = task.getAdPubId();
            sendTrackEvent(subSource, eventType, country, taskId, targetId, taskType, adPubId, countNode, taskId);
        }

        //发送列表展示事件
        countNode = "list_show";
        // Here the task id slot holds the literal "list_show" while the count node stays
        // "taskList".
        sendTrackEvent(subSource, eventType, country, countNode, targetId, taskType, adPubId, "taskList", countNode);
    }

    /**
     * 任务列表关闭
     */
    public void reportListClose() {
        String subSource = TaskConstants.offerType;
        String eventType = "14";
        String country = "0";
        String targetId = null;
        // Unlike the list show event, the close event sends TaskConstants.taskType as its task
        // type and "list_close" as its task id.
        String taskType = TaskConstants.taskType;
        String countNode = "taskListClose";
        String adPubId = null;
        String taskId = "list_close";
        sendTrackEvent(subSource, eventType, country, taskId, targetId, taskType, adPubId, countNode, taskId);
    }

    /**
     * 任务展示事件
     *
     * @param extra 扩展字段
     */
    public void reportShow(Task task, String extra) {
        String eventType = "1";
        String country = "4";
        String countNode = "show";
        // The extra text is appended after a space, so extra "banner" gives "show banner"; the
        // count node only reaches the debug log, not DataAgent.
        countNode += " " + extra;

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 任务关闭事件
     *
     * @param extra 扩展字段
     */
    public void reportClose(Task task, String extra) {
        String eventType = "14";
        String country = "0";
        String countNode = "close";
        countNode += " " + extra;

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 任务详情页上报
     */
    public void reportDetail(Task task) {
        // No event is sent when TaskUtils.getTaskBranch finds no branch for the task.
        TaskBranch branch = TaskUtils.getTaskBranch(task);
        if (branch == null) return;

        String eventType = "2";
        String country = "2";
        String countNode = " detail page";
        // 有复制文案时按复制页上报
        if (!TextUtils.isEmpty(branch.getDetailCopy())) {
            eventType = "11";
            country = "3";
            countNode = " copy page";
            // 记录任务的 enterType
            TaskConstants.downloadPath = task.getEnterType();
            // 记录任务的展示位置类型
            TaskConstants.cachePath = task.getShowLocationType();
        }

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 复制数据上报
     */
    public void reportCopy(Task task) {
        // Page code 3 is shared with the copy-page variant of reportDetail.
        String eventType = "4";
        String country = "3";
        String countNode = "copy data";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 开始执行任务
     */
    public void reportStart(Task task) {
        // Every event type code from 1 to 14 is used as a literal here; show and list show share
        // 1, and close and list close share 14.
        String eventType = "3";
        String country = "0";
        String countNode = "start";

        reportEvent(task, eventType, country, countNode);
    }


    /**
     * 安装应用
     */
    public void reportInstall(Task task) {
        String eventType = "5";
        String country = "0";
        String countNode = "install";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 任务执行中
     */
    public void reportRunning(Task task) {
        String eventType = "6";
        String country = "0";
        String countNode = "running";


        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 任务完成
     */
    public void reportComplete(Task task) {
        String eventType = "9";
        String country = "0";
        String countNode = "complete";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 任务奖励
     */
    public void reportRewards(Task task) {
        String eventType = "10";
        String country = "0";
        String countNode = "rewards";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 打开目标应用
     */
    public void reportOpenTarget(Task task) {
        String eventType = "8";
        String country = "0";
        String countNode = "openTarget";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 打开网页
     */
    public void reportOpenWeb(Task task) {
        String eventType = "7";
        String country = "0";
        String countNode = "openWeb";

        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 打开内置浏览器
     */
    public void reportOpenBrowser(Task task) {
        String eventType = "12";
        String country = "0";
        String countNode = "openBrowser";
        reportEvent(task, eventType, country, countNode);
    }

    /**
     * 打开系统浏览器
     */
    public void reportOpenSystemBrowser(Task task) {
        String eventType = "13";
        String country = "0";
        String countNode = "openSystemBrowser";
        reportEvent(task, eventType, country, countNode);
    }

    public void reportGameWindowEnter(String interfaceName) {
        String country = "0";
        String countNode = "enter_show";
        // The event type comes from TaskCodeConverter.toPreCode on the interface name. With no
        // task, the target, task type and ad pub id are null, and the ad pub id falls back in
        // sendTrackEvent.
        sendTrackEvent(null, TaskCodeConverter.getInstance().toPreCode(interfaceName), country, countNode, null, null, null, "gameWindowEvent", countNode);
    }

    private void reportEvent(Task task, String eventType, String country, String countNode) {
        String enterType = null;
        String taskId = null;
        String targetId = null;
        String taskType = null;
        String adPubId = null;


        // A null task still produces an event with every task field null, and the target is
        // resolved only when the task has content.
        if (task != null) {
            enterType = task.getEnterType();
            taskId = task.getId();
            adPubId = task.getAdPubId();
            TaskContent taskContent = task.getTaskContent();
            if (taskContent != null) {
                taskType = taskContent.getTaskType();
                targetId = TaskCodeConverter.getInstance().resolveTargetValue(task, taskContent, taskType);
            }
        }
        sendTrackEvent(enterType, eventType, country, taskId, targetId, taskType, adPubId, countNode, taskId);
    }

    /**
     * The "country" argument is what the debug log prints as page. countNode and judgeTaskId
     * appear only in that log, and DataAgent receives the other seven values in parameter order.
     */
    private void sendTrackEvent(String enterType, String eventType, String country, String taskId, String targetId, String taskType, String adPubId, String countNode, String judgeTaskId) {
        taskType = TaskCodeConverter.getInstance().toJumpTypeCode(taskType);
        enterType = TaskCodeConverter.getInstance().toTypeCode(enterType);
        // A null or empty ad pub id is replaced by PluginConfig.serverHost before sending.
        if (TextUtils.isEmpty(adPubId)) {
            adPubId = PluginConfig.serverHost;
        }
        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig countNode:" + countNode + "  enterType:" + enterType + "  eventType:" + eventType + "  page:" + country + "  targetId:" + targetId + "  taskType:" + taskType + "  taskId:" + judgeTaskId + " adPubId:" + adPubId);
        }
        DataAgent.trackTaskEvent(enterType, eventType, country, taskId, targetId, taskType, adPubId);
    }
}
