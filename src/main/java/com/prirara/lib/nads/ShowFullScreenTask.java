/*
 * Runnable that asks AdLoadController to show an ad of the given int type on the given activity,
 * deferring the call until the task runs.
 */
package com.prirara.lib.nads;

import android.app.Activity;

import com.prirara.lib.nads.gift.AdLoadController;

class ShowFullScreenTask implements Runnable {
    final AdManager manager;
    final Activity activity;
    final int adType;

    ShowFullScreenTask(AdManager manager, Activity activity, int adType) {
        this.manager = manager;
        this.activity = activity;
        this.adType = adType;
    }
    @Override
    public void run() {
        AdLoadController.getInstance().show(activity, adType);
    }
}
