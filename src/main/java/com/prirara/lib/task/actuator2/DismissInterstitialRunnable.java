/*
 * Runnable that closes the manager's current dialog, if one is set; TaskViewManager posts it for
 * delayed home-page interstitial dismissal.
 */
package com.prirara.lib.task.actuator2;

class DismissInterstitialRunnable implements Runnable {
    final TaskViewManager manager;

    DismissInterstitialRunnable(TaskViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.currentDialog != null) {
            manager.dismissDialog();
        }
    }
}
