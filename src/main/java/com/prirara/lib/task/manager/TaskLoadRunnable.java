/*
 * Runnable whose run refreshes the template held by TemplateManager; TaskResourceManager submits
 * it to TaskPresenter's executor.
 */
package com.prirara.lib.task.manager;

class TaskLoadRunnable implements Runnable {

    final TaskResourceManager owner;

    TaskLoadRunnable(TaskResourceManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TemplateManager.getInstance().refreshTemplate();
    }
}
