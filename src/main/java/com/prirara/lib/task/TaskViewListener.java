package com.prirara.lib.task;

/**
 * @Description: 提供了 show 和 close 两个回调接口，由自己选择是否继续使用
 */
public interface TaskViewListener {

  /**
   * 任务窗口显示的时候的回调方法
   */
  void onShow();

  /**
   * 任务窗口关闭的时候的回调方法
   */
  void onClose();

}
