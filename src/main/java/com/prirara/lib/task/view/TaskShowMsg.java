/*
 * Singleton that shows task feedback on the main thread through GdprManager.mainHandler: a
 * centered long toast for copy results and a TaskRewardsMsgDialog for rewards. showRewardsMsg
 * reads the shared static showRewardsTask, works out the reward amount from the task's branch and
 * the control config, and clears the field once a dialog is posted. If the handler is null,
 * nothing is shown.
 */
package com.prirara.lib.task.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

/**
 * 激励对话框&复制
 */
public class TaskShowMsg {
    private static final String TAG = "TaskShowMsg";
    /**
     * Static field shared with other code. It is cleared only after a reward dialog is posted;
     * early returns leave it set for a later call.
     */
    public static Task showRewardsTask;

    private TaskShowMsg() {

    }

    private static final TaskShowMsg taskShowMsg = new TaskShowMsg();

    public static TaskShowMsg getInstance() {
        return taskShowMsg;
    }

    public void showCopySuccessMsg(Activity activity, String copyMsg) {
        if (GdprManager.mainHandler == null) {
            return;
        }
        // Posted so the toast is created on the main thread, whatever thread the caller is on.
        GdprManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, copyMsg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (Logger.isDebug()) {
                    Logger.logInfo(TAG + " show rewards msg dialog");
                }
            }
        });
    }

    public void showRewardsMsg(final Activity activity) {
        TaskBranch taskBranch = TaskUtils.getTaskBranch(showRewardsTask);
        // Needs both a branch for the pending task and caching enabled; otherwise nothing is shown
        // and the task stays pending.
        if (!(taskBranch != null && TaskConstants.enableCache)) {
            return;
        }

        String rewardsName = taskBranch.getRewardsName();
        TaskConfig taskConfig = TaskDataManager.getInstance().getControl();
        int amount = TaskUtils.calcRewardsCount(showRewardsTask, taskBranch, taskConfig);
        // Zero or negative amounts show nothing and keep the task pending.
        if (amount <= 0) {
            return;
        }

        // For amount 5 the message is " 5 " plus the reward name; the dialog prepends its own
        // prefix.
        String msg = " " + amount + " " + rewardsName;
        if (Logger.isDebug())
            Logger.logInfo(" remind rewards msg dialog:" + msg + " taskId:" + showRewardsTask.getId());

        showRewardsDialog(activity, msg);
        // Cleared once the post is queued, not when the dialog appears, so a finishing activity
        // still consumes the reward message.
        showRewardsTask = null;
    }

    private void showRewardsDialog(final Activity activity, final String msg) {
        if (GdprManager.mainHandler == null) {
            return;
        }
        GdprManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskRewardsMsgDialog dialog = new TaskRewardsMsgDialog(activity, R.style.magic_task_wrap_dialog, msg);

                // The dialog is built first but shown only if the activity is non-null and not
                // finishing when the runnable runs.
                if (activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

}
