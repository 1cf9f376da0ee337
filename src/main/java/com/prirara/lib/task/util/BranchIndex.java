package com.prirara.lib.task.util;

/**
 * 任务分支序号, todo 中的 "0", "1", "2"
 */
public enum BranchIndex {
    INDEX_ONE, INDEX_TWO, INDEX_THREE
}
