/*
 * Runs the task module's setup through the TaskPresenter singleton when executed.
 */
package com.prirara.lib.task;

import com.prirara.lib.task.presenter.TaskPresenter;

/**
 * 初始化任务模块
 */
final class InitRunnable implements Runnable {

    @Override
    public void run() {
        TaskPresenter.getInstance().initTaskModule();
    }
}
