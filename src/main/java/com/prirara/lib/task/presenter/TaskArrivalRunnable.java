/*
 * Posted by TaskExperiencePresenter after the experience delay. When it runs, it calls
 * onExperienceArrived to check the stored executing task.
 */
package com.prirara.lib.task.presenter;

/**
 * 任务到达执行时间的Runnable
 */
class TaskArrivalRunnable implements Runnable {
    
    private final TaskExperiencePresenter presenter;

    TaskArrivalRunnable(TaskExperiencePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.onExperienceArrived();
    }
}
