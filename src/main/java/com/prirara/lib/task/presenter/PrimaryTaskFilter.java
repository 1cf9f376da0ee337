/*
 * A shared single instance of TaskFilter that uses the inherited filtering rules and adds nothing
 * of its own.
 */
package com.prirara.lib.task.presenter;

/**
 * 任务过滤器
 */
public class PrimaryTaskFilter extends TaskFilter {

    private static final PrimaryTaskFilter INSTANCE = new PrimaryTaskFilter();

    private PrimaryTaskFilter() {
    }

    public static PrimaryTaskFilter getInstance() {
        return INSTANCE;
    }
}
