/*
 * Enum of the task categories the module distinguishes.
 */
package com.prirara.lib.task;

public enum TaskType {
  ALL_TASK,
  APP,
  WEB,
  READ,
  SHOP,
  SHARE,
  FOLLOW
}
