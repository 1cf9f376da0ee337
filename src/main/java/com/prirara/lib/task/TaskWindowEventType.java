package com.prirara.lib.task;

/**
 * @Description: 任务窗口事件类型
 */
public class TaskWindowEventType {

  /** window pop出的时候有任务 */
  public static final String PRE_SHOW_WINDOW = "Pre_ShowWindow";
  /** window pop出的时候无任务 */
  public static final String PRE_SHOW_WINDOW_NO_TASK = "Pre_ShowWindow_NoTask";
  /** 点击关闭按钮 */
  public static final String PRE_CLICK_CLOSE = "Pre_ClickClose";
  /** 点击视频按钮 */
  public static final String PRE_CLICK_VIDEO = "Pre_ClickVideo";
  /** 点击任务按钮 */
  public static final String PRE_CLICK_OFFER = "Pre_ClickOffer";
  /** 未知 */
  public static final String UN_KONW = "unKnow";
}
