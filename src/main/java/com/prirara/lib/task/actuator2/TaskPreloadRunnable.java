/*
 * Runnable that builds the persona through TaskPersonaManager, queued by
 * TaskDisplayRule.preloadInBackground.
 */
package com.prirara.lib.task.actuator2;

class TaskPreloadRunnable implements Runnable {
    final TaskDisplayRule outer;

    TaskPreloadRunnable(TaskDisplayRule outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        TaskPersonaManager.getInstance().buildPersona();
    }
}
