/*
 * Exposes static handlers under the module name "offer" for the task pages' JavaScript side, each
 * taking the calling activity and a message string. List and detail pages read their data as
 * serialized strings from TaskPresenter and TaskDataManager. Button taps run a task through
 * TaskPresenter.executeTask with an actuator looked up by location type. The detail handlers rely
 * on a location type already stored under "detailLocationTypeKey" in TaskStorage and an actuator
 * registered for it; without that they return null or do nothing. The remaining handlers report
 * screen size and orientation to the page.
 */
package com.prirara.lib.task.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.common.bridge.JsModule;
import com.prirara.lib.task.actuator.TaskActuator;
import com.prirara.lib.task.actuator.TaskActuatorFactory;
import com.prirara.lib.task.actuator2.TaskManager;
import com.prirara.lib.task.actuator2.TaskTextProvider;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.view.TaskShowMsg;
import com.prirara.lib.task.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferModule implements JsModule {
    private static final String TAG = "Task_OfferModule";

    @Override
    public String getModuleName() {
        return "offer";
    }

    /**
     * Loads the list tasks through TaskPresenter.loadTask and returns them serialized for the list
     * page. A failed load or an empty list closes the activity, but the method still returns the
     * serialization of that null or empty list.
     */
    public static String getOfferDatas(WebActivity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " load task list data");
        }
        if (activity == null) {
            return null;
        }
        ArrayList<Task> taskList = null;
        // The loaded object is cast unchecked to a task list. A ClassCastException or any other
        // failure is caught and leaves taskList null.
        try {
            Object object = TaskPresenter.getInstance().loadTask(true, TaskConstants.taskType, "list");
            taskList = (ArrayList<Task>) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taskList == null || taskList.size() <= 0) {
            activity.finish();
        }
        // isBack makes the list-show report happen at most once per activity. The flag is set even
        // when TaskConstants.paused suppresses the report, so a first load while paused never
        // reports.
        if (!activity.isBack) {
            if (!TaskConstants.paused) {
                TaskReporter.getInstance().reportListShow(taskList);
            }
            activity.isBack = true;
        }
        return TaskPresenter.getInstance().serializeTask(true, taskList);
    }

    /**
     * The message string is the bare task id, not JSON. The cached task gets an actuator from the
     * factory and is tagged with the "list" location and the offer enter type. The actuator is
     * registered under "list" before it runs, so later lookups by "list" find this task.
     */
    public static void gotoTaskDetial(WebActivity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " click task list, taskId:" + messageJson);
        }
        String taskId = messageJson;
        Task task = TaskDataManager.getInstance().getTaskByIdInCache(taskId);
        TaskActuator taskActuator = TaskActuatorFactory.create(task);
        if (taskActuator == null) {
            return;
        }
        taskActuator.setTask(task);
        task.setShowLocationType("list");
        task.setEnterType(TaskConstants.offerType);
        TaskDataManager.getInstance().registerTaskAdapter("list", taskActuator);

        TaskPresenter.getInstance().executeTask(activity, taskActuator, true);
    }

    /**
     * Resolves the detail task through the location type stored in TaskStorage and the actuator
     * registered for it, and returns null when none is registered.
     */
    public static String getTaskDetailData(WebActivity activity, String messageJson) {
        TaskPresenter.getInstance().checkTask(false);
        String locationType = TaskStorage.getInstance().getString("detailLocationTypeKey");
        TaskActuator taskActuator = TaskActuatorManager.getInstance().getTaskActuator(locationType);
        if (taskActuator == null) {
            return null;
        }
        Task task = taskActuator.getTask();
        // Only the native location has its enter type overwritten before serializing. Other
        // locations keep whatever enter type the task already had.
        if ("sdk_native".equals(locationType)) {
            task.setEnterType("sdk_native");
        }
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " load show detail task data，task id:" + task.getId());
        }
        return TaskPresenter.getInstance().serializeTask(false, task);
    }

    /**
     * taskId is only logged. The task that runs is the one held by the actuator registered for the
     * stored detail location type.
     */
    public static void startAction(WebActivity activity, String taskId) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " click detail page button, taskId:" + taskId);
        }
        String locationType = TaskStorage.getInstance().getString("detailLocationTypeKey");
        TaskActuator taskActuator = TaskActuatorManager.getInstance().getTaskActuator(locationType);
        if (taskActuator == null) {
            return;
        }
        TaskPresenter.getInstance().executeTask(activity, taskActuator, false);
        // mark the task as running
        Task task = taskActuator.getTask();
        // The RUNNING state is set after executeTask and persisted with updateTask so the cached
        // data matches it. A null task skips this step.
        if (task != null) {
            task.setTaskState(TaskState.RUNNING);
            TaskDataManager.getInstance().updateTask(task);
        }
    }

    /**
     * For the "list" location, when isTaskListEnabled returns false, the activity shows its task
     * list instead of closing. Every other case counts the close through statisticsIntersPopClose
     * for that location type and then finishes the activity.
     */
    public static void gotoOffer(WebActivity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " gotoOffer");
        }
        String locationType = TaskStorage.getInstance().getString("detailLocationTypeKey");
        if ("list".equals(locationType)) {
            if (!TaskUtils.isTaskListEnabled()) {
                if (activity != null) {
                    activity.showTaskList();
                }
                return;
            }
        }
        TaskManager.getInstance().statisticsIntersPopClose(locationType);
        activity.finish();

    }

    /**
     * Only raises the activity's showRule flag after checkTask(false). Nothing is returned to the
     * page.
     */
    public static void showRuleDetailCallBack(WebActivity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " show rule now");
        }
        TaskPresenter.getInstance().checkTask(false);
        if (activity != null) {
            activity.showRule = true;
        }
    }

    /**
     * This and the next two handlers return the task data that TaskDataManager loads for one ad
     * location. The interstitial handler asks TaskUtils which interstitial location type applies.
     */
    public static String getShowBannerTaskData(Activity activity, String messageJson) {
        return TaskDataManager.getInstance().loadTaskData("sdk_banner");
    }

    public static String getShowNativeTaskData(Activity activity, String messageJson) {
        return TaskDataManager.getInstance().loadTaskData("sdk_native");
    }

    public static String getShowIntersTaskData(Activity activity, String messageJson) {
        String locationType = TaskUtils.getIntersLocationType();
        return TaskDataManager.getInstance().loadTaskData(locationType);
    }

    /**
     * Expects a JSON message whose "enterType" names the location of a registered actuator; for
     * example {"enterType":"sdk_banner"} runs whatever actuator is registered under "sdk_banner".
     * Unparseable JSON, no actuator, no task, or a task that isTaskInvalid rejects all end the
     * call silently.
     */
    public static void startExcuteTask(Activity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " execute single task, msg:" + messageJson);
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String locationType = jsonObject.optString("enterType");
        TaskActuator taskActuator = TaskDataManager.getInstance().getTaskAdapter(locationType);
        if (taskActuator == null) {
            return;
        }
        Task task = taskActuator.getTask();
        if (task == null || TaskUtils.isTaskInvalid(task)) {
            return;
        }
        task.setShowLocationType(locationType);
        TaskPresenter.getInstance().executeTask(activity, taskActuator, true);
    }

    /**
     * Closes the page's activity. Any exception from finish is caught and only printed.
     */
    public static void exit(WebActivity activity, String messageJson) {
        try {
            if (Logger.isDebug()) {
                Logger.logInfo("task js exist");
            }
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message string is not used. The task comes from the actuator registered under the
     * location type held in TaskConstants.cachePath, and an empty cachePath, no actuator or no
     * branch stops before anything is copied.
     */
    public static void copyToClipboard(WebActivity activity, String messageJson) {
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " copyToClipboard locationType：" + TaskConstants.cachePath);
        }
        if (TextUtils.isEmpty(TaskConstants.cachePath)) {
            return;
        }
        TaskActuator taskActuator = TaskActuatorManager.getInstance().getTaskActuator(TaskConstants.cachePath);
        if (taskActuator == null) {
            return;
        }
        Task task = taskActuator.getTask();
        TaskBranch branch = TaskUtils.getTaskBranch(task);
        if (branch == null) {
            return;
        }
        String url = branch.getDetailCopy();
        // After a branch is found, the enter type becomes TaskConstants.downloadPath. Then the
        // branch's detail copy text is copied, a success message is shown and the copy is reported
        // for the task.
        task.setEnterType(TaskConstants.downloadPath);
        TaskUtils.copyToClipboard(activity, url);
        String text = TaskTextProvider.getInstance().getCopySuccessText();
        TaskShowMsg.getInstance().showCopySuccessMsg(activity, text);
        TaskReporter.getInstance().reportCopy(task);
    }

    /**
     * Builds the list header JSON. Without head attributes it falls back to the provider title and
     * the colour #DC2625. Only the "backgroudimg" value goes through toLocalUri; other keys
     * are copied as is.
     */
    public static String getHeadAttribute(WebActivity activity, String messageJson) {
        // Stays an empty string if building the JSON throws.
        String result = "";
        try {
            HashMap<String, String> headAttributes = TaskDataManager.getInstance().getTaskListHead();
            TaskTextProvider textProvider = TaskTextProvider.getInstance();
            JSONObject jsonObject = new JSONObject();
            if (headAttributes == null) {
                jsonObject.put("headTitle", textProvider.getHeadTitle());
                jsonObject.put("backgroudColor", "#DC2625");
            } else {
                // When head attributes exist, the default title and colour are not added. The page
                // gets only the map's keys, so a map holding just "backgroudimg" yields no
                // headTitle.
                for (String key : headAttributes.keySet()) {
                    if (key.equals("backgroudimg")) {
                        String url = headAttributes.get(key);
                        url = TaskUtils.toLocalUri(url);
                        jsonObject.put(key, url);
                    } else {
                        jsonObject.put(key, headAttributes.get(key));
                    }
                }
            }
            // These three text entries are added in both cases and overwrite any same-named key
            // copied from the attribute map.
            jsonObject.put("earnRewards", textProvider.getEarnRewardsText());
            jsonObject.put("copyButton", textProvider.getCopyButtonText());
            jsonObject.put("headDetail", textProvider.getHeadDetailText());
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //ui interaction
    public static boolean isPad(Activity activity, String messageJson) {
        // A null activity counts as not a tablet.
        return activity != null ? ScreenUtil.isTablet(activity) : false;
    }

    /**
     * Returns the width in density-independent pixels, truncated; for example, 1080 px at density
     * 2.75 gives 392.7, cut to 392. A null activity or window manager gives 0.
     */
    public static int getScreenWidth(Activity activity, String messageJson) {
        if (activity == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = (int) (dm.widthPixels / dm.density);
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " ScreenWidth:" + width);
        }
        return width;
    }

    /**
     * Same conversion for height; for example, 2340 px at density 3.0 gives 780. A null activity
     * or window manager gives 0.
     */
    public static int getScreenHeight(Activity activity, String messageJson) {
        if (activity == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = (int) (dm.heightPixels / dm.density);
        if (Logger.isDebug()) {
            Logger.logInfo(TAG + " ScreenWidth:" + height);
        }
        return height;
    }

    /**
     * Only ORIENTATION_LANDSCAPE yields false. Portrait, any other orientation value, a null
     * activity and a null configuration all count as portrait.
     */
    public static boolean isPortrait(Activity activity, String messageJson) {
        if (activity == null) {
            return true;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration == null) {
            return true;
        }
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return true;
        }
    }

}
