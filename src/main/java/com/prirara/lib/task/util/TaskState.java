package com.prirara.lib.task.util;

import java.io.Serializable;

/**
 * 任务状态
 */
public enum TaskState implements Serializable {
    INACTIVITY, ACTIVITY, RUNNING, COMPLETED, CLOSE
}
