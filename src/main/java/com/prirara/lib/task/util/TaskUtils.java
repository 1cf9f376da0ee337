package com.prirara.lib.task.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.actuator2.TaskViewManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 任务模块的公共方法
 */
public class TaskUtils {

    private static final Random RANDOM = new Random();

    //==================================================================================================lists and maps

    public static HashMap<String, Task> toTaskMap(List<Task> tasks) {
        HashMap<String, Task> map = new HashMap<>();
        if (tasks != null) {
            for (Task task : tasks) {
                if (task != null) {
                    map.put(task.getId(), task);
                }
            }
        }
        return map;
    }

    public static ArrayList<Task> copyTaskList(List<Task> tasks) {
        if (tasks == null) {
            return null;
        }
        return new ArrayList<>(tasks);
    }

    public static boolean containsTask(List<Task> tasks, Task task) {
        if (tasks == null || task == null) {
            return false;
        }
        return toTaskMap(tasks).containsKey(task.getId());
    }

    /**
     * A random task, each one picked with a chance in proportion to its weight.
     */
    public static Task pickWeightedTask(List<Task> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return null;
        }
        int total = 0;
        for (Task task : tasks) {
            total += Math.max(task.getWeight(), 0);
        }
        if (total <= 0) {
            return tasks.get(RANDOM.nextInt(tasks.size()));
        }
        int value = RANDOM.nextInt(total);
        for (Task task : tasks) {
            value -= Math.max(task.getWeight(), 0);
            if (value < 0) {
                return task;
            }
        }
        return tasks.get(tasks.size() - 1);
    }

    /**
     * Comma separated items, trimmed; null when there are none.
     */
    public static ArrayList<String> splitToList(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String item : text.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list.size() > 0 ? list : null;
    }

    /**
     * The branch keys of "todo" in order ("0", "1", "2").
     */
    public static ArrayList<String> getBranchKeys(JSONObject todo) {
        if (todo == null) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>();
        Iterator<String> it = todo.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    /**
     * "tasktype:factor,..." as a map of rewards factors.
     */
    public static HashMap<String, Double> parseRewardsMsgMap(String text) {
        HashMap<String, Double> map = new HashMap<>();
        ArrayList<String> items = splitToList(text);
        if (items != null) {
            for (String item : items) {
                String[] kv = item.split(":");
                if (kv.length == 2) {
                    try {
                        map.put(kv[0].trim(), Double.parseDouble(kv[1].trim()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return map;
    }

    /**
     * Adds "platform:n" to the map and returns it.
     */
    public static HashMap<String, Integer> putFollowMax(HashMap<String, Integer> map, String item) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (item != null) {
            String[] kv = item.split(":");
            if (kv.length == 2) {
                try {
                    map.put(kv[0].trim(), Integer.parseInt(kv[1].trim()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * The cap of a follow platform; 1 when none is set.
     */
    public static int getFollowMax(HashMap<String, Integer> map, String feature) {
        if (map != null && feature != null && map.containsKey(feature)) {
            return map.get(feature);
        }
        return 1;
    }

    /**
     * The platform of the task's target feature, or the feature itself when none matches.
     */
    public static String getTargetFeature(Task task, String[] platforms) {
        if (task == null || task.getTaskContent() == null) {
            return "";
        }
        String feature = safeText(task.getTaskContent().getTargetFeature());
        if (platforms != null) {
            for (String platform : platforms) {
                if (feature.toLowerCase(Locale.US).contains(platform)) {
                    return platform;
                }
            }
        }
        return feature;
    }

    //==================================================================================================branches and rewards

    public static TaskBranch getTaskBranch(Task task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        return getBranchByIndex(task, task.getTaskContent().getCurrentTaskBranchIndex());
    }

    public static TaskBranch getBranchByIndex(Task task, BranchIndex index) {
        if (task == null || task.getTaskContent() == null || task.getTaskContent().getTaskBranch() == null) {
            return null;
        }
        for (TaskBranch branch : task.getTaskContent().getTaskBranch()) {
            if (branch != null && branch.getBranchIndex() == index) {
                return branch;
            }
        }
        return null;
    }

    /**
     * The branch after the current one; the current one when it is the last.
     */
    public static TaskBranch getNextBranch(Task task) {
        TaskBranch current = getTaskBranch(task);
        if (current == null || current.getBranchIndex() == null) {
            return current;
        }
        int next = current.getBranchIndex().ordinal() + 1;
        if (next < BranchIndex.values().length) {
            TaskBranch branch = getBranchByIndex(task, BranchIndex.values()[next]);
            if (branch != null) {
                return branch;
            }
        }
        return current;
    }

    /**
     * count x rate x the rewards factor of the task type in the config.
     */
    public static int calcRewardsCount(Task task, TaskBranch branch, TaskConfig config) {
        if (branch == null) {
            return 0;
        }
        double factor = 1d;
        if (config != null && config.getOfferRewardsMsgMap() != null && task != null) {
            Double value = config.getOfferRewardsMsgMap().get(getTaskType(task));
            if (value != null) {
                factor = value;
            }
        }
        return (int) Math.round(branch.getRewardsCount() * branch.getRewardsRate() * factor);
    }

    /**
     * The server weight is kept; a top task weighs at least 100.
     */
    public static int adjustWeight(Task task, int weight) {
        if (task != null && task.isTopTask() && weight < 100) {
            return 100;
        }
        return weight;
    }

    public static void putTaskInfo(Task task, JSONObject root) {
        if (task == null || root == null) {
            return;
        }
        try {
            root.putOpt("taskState", task.getTaskState() == null ? null : task.getTaskState().name());
            root.putOpt("version", task.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==================================================================================================task predicates

    public static boolean isCompleteTask(Task task) {
        return task != null && (TaskState.COMPLETED == task.getTaskState() || TaskState.CLOSE == task.getTaskState());
    }

    public static boolean isAppTask(Task task) {
        return "app".equals(getTaskType(task));
    }

    public static boolean isFollowTask(Task task) {
        return "follow".equals(getTaskType(task));
    }

    public static boolean isMainTaskType(Task task) {
        return task != null && task.isPerfectTask();
    }

    /**
     * A task with an experience time whose timing has started.
     */
    public static boolean isTimedTask(Task task) {
        TaskBranch branch = getTaskBranch(task);
        return branch != null && branch.getExperienceTime() > 0 && task.getStartTaskTime() > 0;
    }

    /**
     * A task that may relive a limited number of times.
     */
    public static boolean isLimitedTask(Task task) {
        return task != null && task.getReliveTimes() > 0;
    }

    public static boolean isTaskAvailable(Task task) {
        return task != null && task.getAlreadyRelivedCount() <= task.getReliveTimes();
    }

    /**
     * A closed task (rewards paid) cannot run again.
     */
    public static boolean isTaskBlocked(Task task) {
        return task != null && TaskState.CLOSE == task.getTaskState();
    }

    /**
     * No task, or one already done: a view shows another.
     */
    public static boolean isTaskExpired(Task task) {
        return task == null || isCompleteTask(task);
    }

    public static boolean isValidTask(Task task) {
        return task != null && task.getTaskContent() != null && getTaskBranch(task) != null;
    }

    public static boolean isTaskValid(Task task) {
        return isValidTask(task) && !isCompleteTask(task);
    }

    public static boolean isTaskInvalid(Task task) {
        return !isValidTask(task);
    }

    public static boolean isEligibleTask(Task task) {
        return isValidTask(task) && task.getWeight() > 0;
    }

    public static boolean isAppInstalled(Task task) {
        return isAppInstalled(getTargetPkg(task));
    }

    /**
     * No task config loaded.
     */
    public static boolean isTaskDisabled() {
        return com.prirara.lib.task.manager.TaskDataManager.getInstance().getControl() == null;
    }

    /**
     * No task list is open to go back to (showTaskList sets registered, the host's selfOnResume clears it).
     */
    public static boolean isTaskListEnabled() {
        return !TaskConstants.registered;
    }

    public static boolean isDateChanged() {
        return TaskStorage.getInstance().getLong("markNowDateKey") != getTimeValue(TaskConstants.TimeKeys.DATE);
    }

    public static boolean shouldRefreshTaskList() {
        return isDateChanged() || TaskConstants.forceUpdate;
    }

    //==================================================================================================content

    public static String getTaskType(Task task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        return task.getTaskContent().getTaskType();
    }

    public static String getTargetPkg(Task task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        return task.getTaskContent().getTargetPkgName();
    }

    public static boolean matchesObjectCode(TaskContent content, String typeName) {
        if ("allTask".equals(typeName)) {
            return true;
        }
        return content != null && typeName != null && typeName.equals(content.getTaskType());
    }

    /**
     * The url to open; for a store with no url, the store page of the target package.
     */
    public static String buildTargetUrl(Activity activity, TaskContent content, String url, boolean isStore) {
        if (isStore && TextUtils.isEmpty(url) && content != null) {
            return "market://details?id=" + content.getTargetPkgName();
        }
        return url;
    }

    /**
     * The current pop-window's location (pop-windows use the interstitial templates), else
     * "sdk_inter".
     */
    public static String getIntersLocationType() {
        if (TaskViewManager.getInstance().isPopWindowShowing()) {
            return TaskConstants.token;
        }
        return "sdk_inter";
    }

    /**
     * The dialog theme of the interstitial: full screen for the photo styles.
     */
    public static int getInterstitialType(Task task) {
        if (task != null && task.getTaskContent() != null) {
            String style = task.getTaskContent().getSdkInterStyle();
            if ("photo".equals(style) || "photo_text".equals(style)) {
                return R.style.magic_task_full_dialog;
            }
        }
        return R.style.magic_task_wrap_dialog;
    }

    /**
     * Stores the task type name of the banner, interstitial or native location.
     */
    public static void saveAdType(String location, String typeName) {
        if ("sdk_banner".equals(location)) {
            TaskConstants.taskScope = typeName;
        } else if ("sdk_inter".equals(location)) {
            TaskConstants.taskGroup = typeName;
        } else if ("sdk_native".equals(location)) {
            TaskConstants.taskFilter = typeName;
        }
    }

    //==================================================================================================packages and device

    public static boolean isAppInstalled(String pkg) {
        return isAppInstalled(AppInitializer.application, pkg);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDefaultBrowserPkg(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Installed packages as persona keywords.
     */
    public static HashMap<String, Integer> buildKeywordsMap(Context context) {
        HashMap<String, Integer> map = new HashMap<>();
        if (context != null) {
            for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                map.put(info.packageName.toLowerCase(Locale.US), 1);
            }
        }
        return map;
    }

    //==================================================================================================time

    /**
     * DATE: today as yyyyMMdd; MINUTES: minutes since the epoch.
     */
    public static long getTimeValue(TaskConstants.TimeKeys key) {
        if (key == TaskConstants.TimeKeys.MINUTES) {
            return System.currentTimeMillis() / 60000L;
        }
        return Long.parseLong(getTodayKey());
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" as minutes since the epoch; 0 (never) when empty or
     * unreadable.
     */
    public static long getExpireMillis(String expireTime) {
        if (TextUtils.isEmpty(expireTime)) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(expireTime.trim());
                return date.getTime() / 60000L;
            } catch (Exception e) {
                // next pattern
            }
        }
        return 0;
    }

    public static String getTodayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    //==================================================================================================files and uris

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static String getFileExtension(String path) {
        if (path == null || path.lastIndexOf('.') < 0 || path.lastIndexOf('.') < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static String removeExtension(String path) {
        if (getFileExtension(path).length() == 0) {
            return path;
        }
        return path.substring(0, path.lastIndexOf('.'));
    }

    /**
     * The file the image was preloaded into (ImageLoader's disk cache), or null when it is not there.
     */
    public static String resolveFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = PluginConfig.storageDir + Md5Util.md5(url.substring(url.lastIndexOf('/') + 1));
        return new File(path).exists() ? path : null;
    }

    /**
     * Relative image paths are served from the image host.
     */
    public static String toLocalUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        return "http://img." + PluginConfig.imgDomain + "/res/1/" + url;
    }

    public static String toLocalUriList(String urls) {
        ArrayList<String> list = splitToList(urls);
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String url : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(toLocalUri(url));
        }
        return sb.toString();
    }

    /**
     * Inserts suffix at idx; at the end when idx is -1.
     */
    public static String insertSuffix(String text, String suffix, int idx) {
        if (text == null) {
            return null;
        }
        if (idx < 0 || idx > text.length()) {
            return text + suffix;
        }
        return text.substring(0, idx) + suffix + text.substring(idx);
    }

    public static String safeText(String text) {
        return text == null ? "" : text;
    }

    //==================================================================================================ui

    /**
     * The "AD" label; variant 1 uses the second background.
     */
    public static TextView createAdLabel(Context context, int variant) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.magic_task_adLabel);
        int size = ScreenUtil.dpToPx(context, 18);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(params);
        textView.setTextSize(10);
        textView.setTextColor(context.getResources().getColor(R.color.magic_task_adlabel));
        textView.setBackgroundResource(variant == 1 ? R.drawable.magic_task_two_adlabel_bg : R.drawable.magic_task_adlabel_bg);
        return textView;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 32, 50 or 90 dp by screen height, as the smart banner.
     */
    public static int getSmartBannerHeight(Context context) {
        float heightDp = context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density;
        int dp = heightDp <= 400 ? 32 : (heightDp <= 720 ? 50 : 90);
        return ScreenUtil.dpToPx(context, dp);
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Keeps the action bar; lays the content out under it.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("task", safeText(text)));
        }
    }
}
