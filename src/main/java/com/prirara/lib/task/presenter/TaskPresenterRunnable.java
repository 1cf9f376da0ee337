/*
 * Runs the PreloadManager preload on the TaskPresenter executor thread and prints the stack trace
 * of any exception it throws.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.task.actuator2.PreloadManager;

/**
 * TaskPresenter的预加载Runnable
 * 包装类用于在线程中执行预加载任务
 */
class TaskPresenterRunnable implements Runnable {

    private final TaskPresenter presenter;

    TaskPresenterRunnable(TaskPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            PreloadManager.getInstance().preload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
