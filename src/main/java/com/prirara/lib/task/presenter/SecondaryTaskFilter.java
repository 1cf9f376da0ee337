/*
 * A second, separate single instance of TaskFilter that also adds nothing to the inherited
 * filtering rules.
 */
package com.prirara.lib.task.presenter;

/**
 * 任务过滤器
 */
public class SecondaryTaskFilter extends TaskFilter {

    private static final SecondaryTaskFilter INSTANCE = new SecondaryTaskFilter();

    private SecondaryTaskFilter() {
    }

    public static SecondaryTaskFilter getInstance() {
        return INSTANCE;
    }
}
