package com.prirara.lib.task.util;

/**
 * 任务模块共享的状态和设置
 */
public class TaskConstants {

    public enum TimeKeys {DATE, MINUTES}

    /** a detail page is showing */
    public static boolean loaded;
    /** a banner rule pop-window is showing */
    public static boolean finished;
    /** a banner rule pop-window task is executing */
    public static boolean connected;
    /** the task list is showing */
    public static boolean registered;
    public static boolean paused;
    /** single-display guard of pop-windows and interstitials */
    public static boolean visible;
    public static boolean debugMode;
    public static boolean forceUpdate;
    public static boolean executeSingleTask;
    public static boolean taskCancelled;
    public static boolean interstitialOpened;
    public static boolean nativeVisible;
    public static boolean nativeCountPending;
    public static boolean showNotification = true;
    /** show the rewards dialog (TaskAgent.isOpenRemindDialog) */
    public static boolean enableCache;
    /** template download in progress */
    public static boolean sandboxed;

    /** rewards name (TaskAgent.setCoinUnit) */
    public static String userAgent;
    /** rewards icon (TaskAgent.setRewardsIcon) */
    public static String channel;
    /** location type of the current pop-window */
    public static String token = "";
    /** task type name of the current pop-window */
    public static String taskKind = "allTask";
    /** task type name of the task list */
    public static String taskType = "allTask";
    /** enter type of the task list */
    public static String offerType;
    /** task type names of the banner, interstitial and native locations */
    public static String taskScope = "allTask";
    public static String taskGroup = "allTask";
    public static String taskFilter = "allTask";
    /** location and enter type of the copied task */
    public static String cachePath;
    public static String downloadPath;
    /** id of the task shown by the banner */
    public static String currentTaskId;
    /** template host, set from PluginConfig.imgDomain at init */
    public static String rootDir;
    /** template directory, app-private, set at init */
    public static String templateDir;

    /** rewards rate (TaskAgent.setCoinCurrency) */
    public static float ratio;
    /** rewards count (TaskAgent.setRewardsCount) */
    public static int retryCount;
    public static int maxTasks = 20;
    public static long lastUpdateTime;
}
