/*
 * String constants naming where a task is shown, compared with Task.getShowLocationType and passed
 * as locationType by TaskAgent.
 */
package com.prirara.lib.task;

/**
 * @Description: 任务显示位置类型
 */
public class TaskShowLocationType {

  public static final String SDK_BANNER = "sdk_banner";
  public static final String SDK_NATIVE = "sdk_native";
  public static final String SDK_INTERSTITIAL = "sdk_inter";
  public static final String POP_WINDOW = "popwindow";
  public static final String ALL = "all";
  public static final String LIST = "list";
  public static final String NONE = "none";
}
